/*
 * Wraps a bar chart in a view and gives subclasses a shared setup path. A subclass sets the four
 * axis bounds, calls `setupBarChartCommon` with its x formatter and then supplies bars through
 * `setDataSets`. The bounds are copied into the axes only during setup, so they must be set before
 * that call.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.views.MPBarChart
import fr.evralix.applib.views.mpcharts.MPBarDataSet
import fr.evralix.applib.views.mpcharts.MPValueFormatter
import fr.evralix.applib.views.mpcharts.MPXAxis
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange

abstract class KwitBarChart(deps: KwitUiDeps): KwitProxyKView(deps) {
    var xMin = null as Float?
    var xMax = null as Float?
    var yMin = null as Float?
    var yMax = null as Float?

    @JvmField val chart: MPBarChart = deps.mpCharts.newBarChart()

    /**
     * Turns off scaling, the legend, the description and the right axis, and shows the left axis
     * labels only when `shouldDisplayLeftAxis` is true. Null bounds are passed straight to the
     * axes.
     */
    protected fun setupBarChartCommon(xAxisValueFormatter: MPValueFormatter, shouldDisplayLeftAxis: Boolean) {
        chart.clearHighlight()
        chart.setScaleEnabled(false)
        chart.legend.isEnabled = false
        chart.description?.isEnabled = false
        chart.rightAxis.isEnabled = false

        chart.xAxis.apply {
            isDrawGridLinesEnabled = false
            isDrawAxisLineEnabled = true
            axisLineColor = KwitPalette.light
            position = MPXAxis.Position.BOTTOM
            valueFormatter = xAxisValueFormatter
        }
        // Adds 5 dp under the chart, converted to pixels.
        chart.extraBottomOffset = 5 * PX.pixelsPerDP
        chart.xAxis.isAvoidFirstLastClippingEnabled = true
        chart.xAxis.axisMinimum = xMin
        chart.xAxis.axisMaximum = xMax

        chart.leftAxis.apply {
            isDrawGridLinesEnabled = false
            isDrawAxisLineEnabled = false
            isDrawZeroLineEnabled = false
            isDrawLabelsEnabled = true
            isEnabled = shouldDisplayLeftAxis
            axisMinimum = yMin
            axisMaximum = yMax
        }
        // Reapplies the axis fonts whenever `fonts` changes; the subscription uses the chart's own
        // callbacks.
        observe { fonts }.onChange(chart.callbacks) {
            chart.xAxis.setFont(fonts.light12Secondary)
            chart.leftAxis.setFont(fonts.light12Secondary)
        }
        // Starts the animation with 100 ms on the x axis and 500 ms on the y axis, using
        // ease-in-expo.
        chart.animateXY(100.ms, 500.ms, deps.mpCharts.easingInExpo)
    }

    /**
     * Builds bar data from the given sets, hides the per-bar value labels and replaces the chart's
     * data. Subclasses may override this.
     */
    open fun setDataSets(dataSets: List<MPBarDataSet>) {
        val data = deps.mpCharts.newBarData(dataSets)
        data.setDrawValues(false)
        chart.chartData = data
    }
}
