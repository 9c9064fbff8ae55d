// Replaces Highlight and Range of MPAndroidChart (com.github.mikephil.charting.highlight): which value of a chart is highlighted.
package com.github.mikephil.charting.highlight

/** The value at x (and y, NaN for any) of the data set dataSetIndex; for a stacked bar, stackIndex is the segment (-1: none). */
class Highlight internal constructor(val x: Float, val y: Float, val dataSetIndex: Int, val stackIndex: Int) {
	constructor(x: Float, y: Float, dataSetIndex: Int) : this(x, y, dataSetIndex, -1)
	constructor(x: Float, dataSetIndex: Int, stackIndex: Int) : this(x, Float.NaN, dataSetIndex, stackIndex)

	override fun toString() = "Highlight, x: $x, y: $y, dataSetIndex: $dataSetIndex, stackIndex (only stacked barentry): $stackIndex"
}

/** The span of one segment of a stacked bar. */
class Range(@JvmField val from: Float, @JvmField val to: Float)
