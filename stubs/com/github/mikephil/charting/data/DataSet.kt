// Replaces the data sets of MPAndroidChart (com.github.mikephil.charting.data): BaseDataSet, DataSet, BarDataSet, PieDataSet.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet
import com.github.mikephil.charting.utils.dp

abstract class BaseDataSet<T : Entry>(override val label: String) : IDataSet<T> {
	/** The colors of the entries, in turn. */
	var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
	var color: Int
		get() = colors[0]
		set(value) { colors = listOf(value) }
	override var valueFormatter: ValueFormatter = DefaultValueFormatter()
	override var isHighlightEnabled = true
	override var isVisible = true
	private var drawValues = true
	override val isDrawValuesEnabled get() = drawValues

	override fun getColor(index: Int) = colors[index % colors.size]

	override fun setDrawValues(enabled: Boolean) {
		drawValues = enabled
	}
}

abstract class DataSet<T : Entry>(values: List<T>, label: String) : BaseDataSet<T>(label) {
	val values: MutableList<T> = values.toMutableList()

	override val entryCount get() = values.size

	override fun getEntryForIndex(index: Int) = values[index]

	/**
	 * An index outside the list gives false in this stub, whereas the library fetches the entry
	 * first and so throws IndexOutOfBoundsException.
	 */
	override fun removeEntry(index: Int) = index in values.indices && values.removeAt(index).let { true }
}

class BarDataSet(yVals: List<BarEntry>, label: String) : DataSet<BarEntry>(yVals, label), IBarDataSet {
	override var barBorderWidth = 0f
	override var barBorderColor = Color.BLACK
	override var highLightColor = Color.rgb(255, 187, 115)
}

class PieDataSet(yVals: List<PieEntry>, label: String) : DataSet<PieEntry>(yVals, label), IPieDataSet {
	/** The gap between the slices: set in dp (0 to 20), read in pixels. */
	override var sliceSpace = 0f
		set(value) { field = dp(value.coerceIn(0f, 20f)) }
}
