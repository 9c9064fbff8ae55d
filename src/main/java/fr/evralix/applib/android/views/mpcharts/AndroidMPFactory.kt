/*
 * Builds the platform-neutral chart objects on Android by creating the MPAndroidChart class for
 * each request and wrapping it in the matching Android adapter. Entries feed data sets, which feed
 * data objects, and each step unwraps its inputs by casting them back to the Android adapter.
 * Every input passed in must therefore come from this factory or another Android adapter. Charts
 * are created on the display's activity, and Drawing icons are converted to Android drawables on
 * the way in.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight

import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.toDrawable
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.MPBarChart
import fr.evralix.applib.views.MPPieChart
import fr.evralix.applib.views.mpcharts.MPBarData
import fr.evralix.applib.views.mpcharts.MPBarDataSet
import fr.evralix.applib.views.mpcharts.MPBarEntry
import fr.evralix.applib.views.mpcharts.MPEasingFunction
import fr.evralix.applib.views.mpcharts.MPFactory
import fr.evralix.applib.views.mpcharts.MPHighlight
import fr.evralix.applib.views.mpcharts.MPPieData
import fr.evralix.applib.views.mpcharts.MPPieDataSet
import fr.evralix.applib.views.mpcharts.MPPieEntry

/**
 * Keeps the display so that each new chart can be created on its activity.
 */
class AndroidMPFactory(private val display: AndroidDisplay) : MPFactory {
    override fun newBarEntry(x: Float, y: Float, icon: Drawing?, data: Any?) =
        AndroidMPBarEntry(BarEntry(x, y, icon?.toDrawable(), data))

    /**
     * Stacked variant: the array gives one value for each segment of the same bar at x.
     */
    override fun newBarEntry(x: Float, ys: FloatArray, icon: Drawing?, data: Any?) =
        AndroidMPBarEntry(BarEntry(x, ys, icon?.toDrawable(), data))

    override fun newBarChart(): MPBarChart =
        AndroidMPBarChart(display, BarChart(display.activity))

    /**
     * Each data set is cast to AndroidMPBarDataSet, so a data set from another implementation
     * throws ClassCastException.
     */
    override fun newBarData(dataSets: List<MPBarDataSet>): MPBarData =
        AndroidMPBarData(BarData(dataSets.map { (it as AndroidMPBarDataSet).basePeer }))

    override fun newBarDataSet(entries: List<MPBarEntry>, label: String): MPBarDataSet =
        AndroidMPBarDataSet(BarDataSet(entries.map { (it as AndroidMPBarEntry).peer }, label))

    override fun newPieEntry(y: Float, label: String?, icon: Drawing?, data: Any?): MPPieEntry =
        AndroidMPPieEntry(PieEntry(y, label, icon?.toDrawable(), data))

    override fun newPieDataSet(entries: List<MPPieEntry>, label: String): MPPieDataSet =
        AndroidMPPieDataSet(PieDataSet(entries.map { (it as AndroidMPPieEntry).peer }, label))

    override fun newPieData(dataSet: MPPieDataSet): MPPieData =
        AndroidMPPieData(PieData((dataSet as AndroidMPPieDataSet).peer))

    override fun newPieChart(): MPPieChart =
        AndroidMPPieChart(display, PieChart(display.activity))

    /**
     * This is a getter, so each read builds a new wrapper around the same library easing constant.
     */
    override val easingInExpo: MPEasingFunction get() =
        AndroidMPEasingFunction(Easing.EaseInExpo)

    override fun newHighlight(x: Float, y: Float, dataSetIndex: Int): MPHighlight {
        return AndroidMPHighlight(Highlight(x, y, dataSetIndex))
    }

    /**
     * Uses the library constructor that takes a stack index and no y value, to select one segment
     * of a stacked bar.
     */
    override fun newHighlightForStack(x: Float, dataSetIndex: Int, stackIndex: Int): MPHighlight {
        return AndroidMPHighlight(Highlight(x, dataSetIndex, stackIndex))
    }
}
