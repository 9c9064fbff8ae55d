/*
 * Declares a chart view contract whose generics tie entry, data set and data types together, so
 * chartData, the selection listener and highlights all share one entry type E. It adds axes,
 * legend, description, offsets and size to KView, plus highlighting, markers and animation.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.views.mpcharts.MPData
import fr.evralix.applib.views.mpcharts.MPDataSet
import fr.evralix.applib.views.mpcharts.MPDescription
import fr.evralix.applib.views.mpcharts.MPEasingFunction
import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPHighlight
import fr.evralix.applib.views.mpcharts.MPLegend
import fr.evralix.applib.views.mpcharts.MPMarker
import fr.evralix.applib.views.mpcharts.MPXAxis
import fr.evralix.stdlib.Duration

interface MPChart<E: MPEntry, D: MPDataSet<E>, T: MPData<E, D>>: KView {
    val description: MPDescription?
    val xAxis: MPXAxis
    val legend: MPLegend
    var isHighlightPerTapEnabled: Boolean
    val width: Float
    val height: Float
    var extraTopOffset: Float
    var extraBottomOffset: Float
    /**
     * Typed as T, so a chart accepts only data whose entries and data sets match its own E and D.
     */
    var chartData: T?
    fun clearHighlight()
    fun notifyDataSetChanged()
    fun setMarker(marker: MPMarker)
    /**
     * easingY defaults to easingX, so one easing covers both axes unless a second is given.
     */
    fun animateXY(xAxisDuration: Duration, yAxisDuration: Duration, easingX: MPEasingFunction, easingY: MPEasingFunction = easingX)
    /** The listener gets null when the selection is cleared. */
    fun setOnSelectedListener(listener: (Pair<E, MPHighlight>?)->Unit)
    /**
     * y defaults to Float.NaN; because dataSetIndex follows y without a default, a caller who
     * omits y must pass dataSetIndex by name.
     */
    fun highlight(x: Float, y: Float = Float.NaN, dataSetIndex: Int, callListener: Boolean = true)
    fun highlight(h: MPHighlight, callListener: Boolean = true)
}
