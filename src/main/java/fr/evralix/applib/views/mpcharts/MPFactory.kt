/*
 * Builds the charts, entries, data sets, data containers, highlights and easing value used by the
 * chart views, so callers never deal with concrete classes. Bar and pie charts follow the same
 * chain: entries go into a labelled data set, and data sets go into a data object that a chart can
 * show.
 */
package fr.evralix.applib.views.mpcharts

import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.MPBarChart
import fr.evralix.applib.views.MPPieChart

interface MPFactory {
    fun newBarChart(): MPBarChart

    fun newBarEntry(x: Float, y: Float, icon: Drawing? = null, data: Any? = null): MPBarEntry
    /**
     * This overload takes an array of y values in place of a single y; icon and data default to
     * null in both.
     */
    fun newBarEntry(x: Float, ys: FloatArray, icon: Drawing? = null, data: Any? = null): MPBarEntry
    fun newBarDataSet(entries: List<MPBarEntry>, label: String): MPBarDataSet
    fun newBarData(dataSets: List<MPBarDataSet>): MPBarData

    fun newHighlight(x: Float, y: Float, dataSetIndex: Int): MPHighlight
    /**
     * Marks one segment of a stacked bar by its stack index rather than by a y value.
     */
    fun newHighlightForStack(x: Float, dataSetIndex: Int, stackIndex: Int): MPHighlight

    fun newPieChart(): MPPieChart
    fun newPieEntry(y: Float, label: String? = null, icon: Drawing? = null, data: Any? = null): MPPieEntry
    fun newPieDataSet(entries: List<MPPieEntry>, label: String = "DataSet"): MPPieDataSet
    /**
     * Pie data takes a single data set, while bar data takes a list.
     */
    fun newPieData(dataSet: MPPieDataSet): MPPieData

    val easingInExpo: MPEasingFunction
}
