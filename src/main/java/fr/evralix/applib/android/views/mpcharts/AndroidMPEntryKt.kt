/*
 * Picks the wrapper class matching a native entry's runtime type, so callers get the bar, pie,
 * radar, bubble or candle members; any other entry falls back to the plain wrapper. JvmName keeps
 * the Java facade class named AndroidMPEntryKt.
 */
@file:JvmName("AndroidMPEntryKt")

package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.RadarEntry

internal fun Entry.toMP(): AndroidMPEntry = when (this) {
  is BarEntry -> AndroidMPBarEntry(this)
  is PieEntry -> AndroidMPPieEntry(this)
  is RadarEntry -> AndroidMPRadarEntry(this)
  is BubbleEntry -> AndroidMPBubbleEntry(this)
  is CandleEntry -> AndroidMPCandleEntry(this)
  else -> AndroidMPEntry(this)
}
