/*
 * Wraps a library PieChart as an MPPieChart, binding the generic chart base to pie types and
 * forwarding the hole and centre-text switches to the peer.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet

import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.views.MPPieChart
import fr.evralix.applib.views.mpcharts.MPPieData
import fr.evralix.applib.views.mpcharts.MPPieDataSet
import fr.evralix.applib.views.mpcharts.MPPieEntry

class AndroidMPPieChart(display: AndroidDisplay, override val peer: PieChart) :
    AndroidMPPieRadarChartBase<MPPieEntry, MPPieDataSet, MPPieData, PieEntry, IPieDataSet, PieData, PieChart>(display, peer),
    MPPieChart {
    /**
     * The base class calls this to turn library pie entries into AndroidMPPieEntry wrappers.
     */
    override fun convertEntry(entry: PieEntry): MPPieEntry =
        AndroidMPPieEntry(entry)
    override var isDrawHoleEnabled: Boolean
        get() = peer.isDrawHoleEnabled
        set(value) { peer.isDrawHoleEnabled = value }
    /**
     * Read through isDrawCenterTextEnabled but written through setDrawCenterText.
     */
    override var isDrawCenterTextEnabled: Boolean
        get() = peer.isDrawCenterTextEnabled
        set(value) { peer.setDrawCenterText(value) }
}
