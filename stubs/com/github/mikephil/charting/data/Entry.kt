// Replaces the entries of MPAndroidChart (com.github.mikephil.charting.data): BaseEntry, Entry, BarEntry, PieEntry, RadarEntry, BubbleEntry, CandleEntry.
package com.github.mikephil.charting.data

import android.graphics.drawable.Drawable
import com.github.mikephil.charting.highlight.Range
import kotlin.math.abs

open class BaseEntry(var y: Float, var icon: Drawable?, var data: Any?)

open class Entry(var x: Float, y: Float, icon: Drawable? = null, data: Any? = null) : BaseEntry(y, icon, data) {
	open fun copy() = Entry(x, y, icon, data)
	override fun toString() = "Entry, x: $x y: $y"
}

/** A bar, or a stacked bar of several values: y is then their sum. */
class BarEntry(x: Float, y: Float, icon: Drawable?, data: Any?) : Entry(x, y, icon, data) {
	private var vals: FloatArray? = null
	/** The spans of the segments of a stacked bar: the negative values below 0, the others above. */
	var ranges: Array<Range> = emptyArray()
		private set
	var negativeSum = 0f
		private set
	var positiveSum = 0f
		private set

	constructor(x: Float, vals: FloatArray, icon: Drawable?, data: Any?) : this(x, vals.sum(), icon, data) {
		setVals(vals)
	}

	/** The values of a stacked bar; the one value of a bar that is not stacked. */
	val yVals: FloatArray get() = vals ?: floatArrayOf(y)

	val isStacked get() = vals != null

	fun setVals(vals: FloatArray) {
		y = vals.sum()
		this.vals = vals
		negativeSum = vals.filter { it <= 0f }.sumOf { abs(it).toDouble() }.toFloat()
		positiveSum = vals.filter { it > 0f }.sum()
		var negative = -negativeSum
		var positive = 0f
		ranges = Array(vals.size) { i ->
			val value = vals[i]
			if (value < 0) Range(negative, negative - value).also { negative -= value }
			else Range(positive, positive + value).also { positive += value }
		}
	}

	/** The sum of the values above stackIndex. */
	fun getSumBelow(stackIndex: Int): Float {
		val vals = vals ?: return 0f
		return (stackIndex + 1 until vals.size).sumOf { vals[it].toDouble() }.toFloat()
	}

	override fun copy() = BarEntry(x, y, icon, data).also { copy -> vals?.let { copy.setVals(it.copyOf()) } }
}

class PieEntry(value: Float, var label: String?, icon: Drawable?, data: Any?) : Entry(0f, value, icon, data) {
	override fun copy() = PieEntry(y, label, icon, data)
}

class RadarEntry(value: Float, data: Any? = null) : Entry(0f, value, null, data) {
	override fun copy() = RadarEntry(y, data)
}

class BubbleEntry(x: Float, y: Float, var size: Float, icon: Drawable? = null, data: Any? = null) : Entry(x, y, icon, data) {
	override fun copy() = BubbleEntry(x, y, size, icon, data)
}

class CandleEntry(x: Float, var high: Float, var low: Float, var open: Float, var close: Float, icon: Drawable? = null, data: Any? = null) :
	Entry(x, (high + low) / 2f, icon, data) {
	override fun copy() = CandleEntry(x, high, low, open, close, icon, data)
}
