/*
 * Adapts an MPAndroidChart ValueFormatter to the shared MPValueFormatter type, so platform-neutral
 * code can use a native formatter. Every call is forwarded to peer. Each chart object argument is
 * first cast to its Android wrapper, and that wrapper's peer is passed on. AndroidValueFormatter
 * does the opposite conversion.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.formatter.ValueFormatter
import fr.evralix.applib.views.mpcharts.MPAxisBase
import fr.evralix.applib.views.mpcharts.MPBarEntry
import fr.evralix.applib.views.mpcharts.MPBubbleEntry
import fr.evralix.applib.views.mpcharts.MPCandleEntry
import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPPieEntry
import fr.evralix.applib.views.mpcharts.MPRadarEntry
import fr.evralix.applib.views.mpcharts.MPValueFormatter

class AndroidMPValueFormatter(val peer: ValueFormatter) : MPValueFormatter() {
    override fun getFormattedValue(value: Float): String = peer.getFormattedValue(value)
    /**
     * The cast requires axis to be an AndroidMPAxisBase. Any other MPAxisBase implementation
     * throws ClassCastException, and the entry casts below follow the same rule.
     */
    override fun getAxisLabel(value: Float, axis: MPAxisBase): String = peer.getAxisLabel(value, (axis as AndroidMPAxisBase).peer)
    override fun getBarLabel(barEntry: MPBarEntry): String = peer.getBarLabel((barEntry as AndroidMPBarEntry).peer)
    /**
     * The stacked entry reaches the native formatter in the same way as a plain bar entry: as its
     * unwrapped BarEntry.
     */
    override fun getBarStackedLabel(value: Float, stackedEntry: MPBarEntry): String = peer.getBarStackedLabel(value, (stackedEntry as AndroidMPBarEntry).peer)
    override fun getPointLabel(entry: MPEntry): String = peer.getPointLabel((entry as AndroidMPEntry).peer)
    override fun getPieLabel(value: Float, pieEntry: MPPieEntry): String = peer.getPieLabel(value, (pieEntry as AndroidMPPieEntry).peer)
    override fun getRadarLabel(radarEntry: MPRadarEntry): String = peer.getRadarLabel((radarEntry as AndroidMPRadarEntry).peer)
    override fun getBubbleLabel(bubbleEntry: MPBubbleEntry): String = peer.getBubbleLabel((bubbleEntry as AndroidMPBubbleEntry).peer)
    override fun getCandleLabel(candleEntry: MPCandleEntry): String = peer.getCandleLabel((candleEntry as AndroidMPCandleEntry).peer)
}
