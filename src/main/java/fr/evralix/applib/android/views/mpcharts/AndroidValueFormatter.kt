/*
 * Adapts a platform-neutral MPValueFormatter so MPAndroidChart can call it as a native
 * ValueFormatter. Each callback wraps its native argument in the matching Android wrapper and
 * forwards it to peer. The axis is passed through AndroidMPAxisBase.convert instead of a
 * constructor. AndroidMPValueFormatter does the reverse, unwrapping its arguments.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import fr.evralix.applib.views.mpcharts.MPValueFormatter

class AndroidValueFormatter(val peer: MPValueFormatter) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = peer.getFormattedValue(value)
    override fun getAxisLabel(value: Float, axis: AxisBase): String = peer.getAxisLabel(value, AndroidMPAxisBase.convert(axis))
    /**
     * A new wrapper is built on every call, so the shared formatter receives a different object
     * each time, even for the same entry.
     */
    override fun getBarLabel(barEntry: BarEntry): String = peer.getBarLabel(AndroidMPBarEntry(barEntry))
    override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry): String = peer.getBarStackedLabel(value, AndroidMPBarEntry(stackedEntry))
    override fun getPointLabel(entry: Entry): String = peer.getPointLabel(AndroidMPEntry(entry))
    override fun getPieLabel(value: Float, pieEntry: PieEntry): String = peer.getPieLabel(value, AndroidMPPieEntry(pieEntry))
    override fun getRadarLabel(radarEntry: RadarEntry): String = peer.getRadarLabel(AndroidMPRadarEntry(radarEntry))
    override fun getBubbleLabel(bubbleEntry: BubbleEntry): String = peer.getBubbleLabel(AndroidMPBubbleEntry(bubbleEntry))
    override fun getCandleLabel(candleEntry: CandleEntry): String = peer.getCandleLabel(AndroidMPCandleEntry(candleEntry))
}
