/*
 * Adapts an MPAndroidChart BarChart to MPBarChart by fixing the bar-line base's generic parameters
 * to bar types. Entries read from the chart come back as AndroidMPBarEntry wrappers, and the
 * full-bar highlight flag is forwarded to the peer.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.views.MPBarChart
import fr.evralix.applib.views.mpcharts.MPBarData
import fr.evralix.applib.views.mpcharts.MPBarDataSet
import fr.evralix.applib.views.mpcharts.MPBarEntry

class AndroidMPBarChart(display: AndroidDisplay, override val peer: BarChart): AndroidMPBarLineChartBase<MPBarEntry, MPBarDataSet, MPBarData, BarEntry, IBarDataSet, BarData, BarChart>(display, peer), MPBarChart {
    /**
     * Creates a new wrapper around the same native entry on each call.
     */
    override fun convertEntry(native: BarEntry): MPBarEntry = AndroidMPBarEntry(native)

    override var isHighlightFullbarEnabled by peer::isHighlightFullBarEnabled
}
