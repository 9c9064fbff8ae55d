// Replaces the data set interfaces of MPAndroidChart (com.github.mikephil.charting.interfaces.datasets).
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Only part of the library's IDataSet: valueFormatter cannot be set here, unlike with the
 * library's setValueFormatter.
 */
interface IDataSet<T : Entry> {
	val label: String
	val entryCount: Int
	var isVisible: Boolean
	val isHighlightEnabled: Boolean
	val isDrawValuesEnabled: Boolean
	val valueFormatter: ValueFormatter
	fun getEntryForIndex(index: Int): T
	fun removeEntry(index: Int): Boolean
	fun getColor(index: Int): Int
	fun setDrawValues(enabled: Boolean)
}

interface IBarLineScatterCandleBubbleDataSet<T : Entry> : IDataSet<T> {
	val highLightColor: Int
}

interface IBarDataSet : IBarLineScatterCandleBubbleDataSet<BarEntry> {
	val barBorderWidth: Float
	val barBorderColor: Int
}

interface IPieDataSet : IDataSet<PieEntry> {
	val sliceSpace: Float
}
