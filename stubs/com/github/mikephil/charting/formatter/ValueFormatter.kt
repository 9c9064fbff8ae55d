// Replaces ValueFormatter of MPAndroidChart (com.github.mikephil.charting.formatter): the text of the values and axis labels.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.RadarEntry
import java.text.DecimalFormat

/** Each label falls back on getFormattedValue, of the entry's y. */
abstract class ValueFormatter {
	open fun getFormattedValue(value: Float): String = value.toString()
	open fun getAxisLabel(value: Float, axis: AxisBase): String = getFormattedValue(value)
	open fun getBarLabel(barEntry: BarEntry): String = getFormattedValue(barEntry.y)
	open fun getBarStackedLabel(value: Float, stackedEntry: BarEntry): String = getFormattedValue(value)
	open fun getPointLabel(entry: Entry): String = getFormattedValue(entry.y)
	open fun getPieLabel(value: Float, pieEntry: PieEntry): String = getFormattedValue(value)
	open fun getRadarLabel(radarEntry: RadarEntry): String = getFormattedValue(radarEntry.y)
	open fun getBubbleLabel(bubbleEntry: BubbleEntry): String = getFormattedValue(bubbleEntry.size)
	open fun getCandleLabel(candleEntry: CandleEntry): String = getFormattedValue(candleEntry.high)
}

/** The formatter of data sets and axes until one is set: up to two decimals. */
internal class DefaultValueFormatter : ValueFormatter() {
	private val format = DecimalFormat("#,##0.##")
	override fun getFormattedValue(value: Float): String = format.format(value)
}
