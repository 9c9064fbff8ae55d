// Replaces the chart data of MPAndroidChart (com.github.mikephil.charting.data): ChartData, BarLineScatterCandleBubbleData, BarData, PieData.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet

/** Covariant, so that a chart of any kind of data set can be held as one of its supertype. */
abstract class ChartData<out T : IDataSet<out Entry>>(dataSets: List<T>) {
	private val sets = dataSets.toMutableList<@UnsafeVariance T>()
	val dataSets: List<T> get() = sets

	fun addDataSet(d: @UnsafeVariance T) {
		sets += d
	}

	fun removeDataSet(d: @UnsafeVariance T) = sets.remove(d)

	/** Draws the values of every data set, or of none. */
	fun setDrawValues(enabled: Boolean) = dataSets.forEach { it.setDrawValues(enabled) }
}

abstract class BarLineScatterCandleBubbleData<T : IBarLineScatterCandleBubbleDataSet<out Entry>>(dataSets: List<T>) : ChartData<T>(dataSets)

class BarData(dataSets: List<IBarDataSet>) : BarLineScatterCandleBubbleData<IBarDataSet>(dataSets) {
	/** The width of a bar, in units of x. */
	internal val barWidth = 0.85f
}

class PieData(dataSet: IPieDataSet) : ChartData<IPieDataSet>(listOf(dataSet))
