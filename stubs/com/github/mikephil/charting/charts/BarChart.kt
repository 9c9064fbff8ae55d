// Replaces BarChart of MPAndroidChart (com.github.mikephil.charting.charts): a bar chart (bars side by side or stacked), drawn on its Canvas.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.highlight.Range
import com.github.mikephil.charting.utils.dp
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a bar chart on a Canvas. dataXRange and dataYRange take the axis extent from the visible
 * entries, widened by half a bar width on x and covering the summed stack segments on y. drawData
 * fills each bar or stack segment, scaled by the animation phases, then puts a translucent overlay
 * on the highlighted bar or segment. highlightAt picks the bar whose x is nearest a touch within
 * half a bar width, and the stack segment that holds the touch's y.
 */
class BarChart(context: Context) : BarLineChartBase<BarData>(context) {
	/** The highlight of a stacked bar covers the whole bar rather than the segment. */
	var isHighlightFullBarEnabled = false

	private fun entries(data: BarData) = data.dataSets.filter { it.isVisible }.flatMap { set -> List(set.entryCount) { set.getEntryForIndex(it) } }

	override fun dataXRange(data: BarData): Pair<Float, Float> {
		val entries = entries(data).ifEmpty { return 0f to 1f }
		return entries.minOf { it.x } - data.barWidth / 2 to entries.maxOf { it.x } + data.barWidth / 2
	}

	override fun dataYRange(data: BarData): Pair<Float, Float> {
		val entries = entries(data).ifEmpty { return 0f to 1f }
		return entries.minOf { if (it.isStacked) -it.negativeSum else it.y } to entries.maxOf { if (it.isStacked) it.positiveSum else it.y }
	}

	/** The spans of the bar's segments: one from 0 to y when the bar is not stacked. */
	private fun spans(e: BarEntry) = if (e.isStacked) e.ranges.toList() else listOf(Range(0f, e.y))

	private fun rect(data: BarData, e: BarEntry, span: Range): RectF {
		val a = py(span.from * phaseY)
		val b = py(span.to * phaseY)
		return RectF(px(e.x - data.barWidth / 2), min(a, b), px(e.x + data.barWidth / 2), max(a, b))
	}

	override fun drawData(canvas: Canvas, data: BarData) {
		for (set in data.dataSets) {
			if (!set.isVisible) continue
			val count = ceil(set.entryCount * phaseX).toInt()
			for (i in 0 until count) {
				val e = set.getEntryForIndex(i)
				for ((k, span) in spans(e).withIndex()) {
					val r = rect(data, e, span)
					paint.style = Paint.Style.FILL
					paint.color = set.getColor(if (e.isStacked) k else i)
					canvas.drawRect(r, paint)
					if (set.barBorderWidth > 0f) {
						paint.style = Paint.Style.STROKE
						paint.strokeWidth = set.barBorderWidth
						paint.color = set.barBorderColor
						canvas.drawRect(r, paint)
					}
				}
				if (set.isDrawValuesEnabled) drawValues(canvas, data, set.valueFormatter, e)
			}
		}
		val h = highlighted ?: return
		val e = entryFor(h) as? BarEntry ?: return
		val set = data.dataSets[h.dataSetIndex]
		val span = if (e.isStacked && !isHighlightFullBarEnabled && h.stackIndex in e.ranges.indices) e.ranges[h.stackIndex]
			else if (e.isStacked) Range(-e.negativeSum, e.positiveSum) else Range(0f, e.y)
		paint.style = Paint.Style.FILL
		paint.color = set.highLightColor
		paint.alpha = 120
		canvas.drawRect(rect(data, e, span), paint)
		paint.alpha = 255
	}

	private fun drawValues(canvas: Canvas, data: BarData, formatter: com.github.mikephil.charting.formatter.ValueFormatter, e: BarEntry) {
		paint.style = Paint.Style.FILL
		paint.textSize = dp(9f)
		paint.color = android.graphics.Color.BLACK
		paint.textAlign = Paint.Align.CENTER
		if (e.isStacked) for ((k, span) in e.ranges.withIndex()) {
			val r = rect(data, e, span)
			canvas.drawText(formatter.getBarStackedLabel(e.yVals[k], e), r.centerX(), r.centerY() + paint.textSize / 3, paint)
		} else {
			val r = rect(data, e, Range(0f, e.y))
			val y = if ((e.y >= 0) != axisLeft.isInverted) r.top - dp(4f) else r.bottom + paint.textSize
			canvas.drawText(formatter.getBarLabel(e), r.centerX(), y, paint)
		}
		paint.textAlign = Paint.Align.LEFT
	}

	override fun entryFor(h: Highlight): Entry? {
		val set = data?.dataSets?.getOrNull(h.dataSetIndex) ?: return null
		return List(set.entryCount) { set.getEntryForIndex(it) }.firstOrNull { it.x == h.x && (h.y.isNaN() || it.y == h.y) }
	}

	/** The bar nearest x, if x falls on it, with the segment of a stacked bar at y. */
	override fun highlightAt(x: Float, y: Float): Highlight? {
		val data = data ?: return null
		if (!content.contains(x, y)) return null
		val xv = xValue(x)
		var best: Pair<Int, BarEntry>? = null
		for ((index, set) in data.dataSets.withIndex()) {
			if (!set.isVisible || !set.isHighlightEnabled) continue
			for (i in 0 until set.entryCount) {
				val e = set.getEntryForIndex(i)
				if (abs(e.x - xv) <= data.barWidth / 2 && (best == null || abs(e.x - xv) < abs(best.second.x - xv))) best = index to e
			}
		}
		val (index, e) = best ?: return null
		val yv = yValue(y)
		val stack = if (e.isStacked) e.ranges.indexOfFirst { yv >= min(it.from, it.to) && yv <= max(it.from, it.to) } else -1
		return Highlight(e.x, e.y, index, stack)
	}

	override fun markerPosition(h: Highlight, e: Entry): PointF {
		val bar = e as BarEntry
		val top = if (bar.isStacked && h.stackIndex in bar.ranges.indices) bar.ranges[h.stackIndex].to else bar.y
		return PointF(px(bar.x), py(top * phaseY))
	}

	override fun legendEntries(data: BarData) = data.dataSets.filter { it.label.isNotEmpty() }.map { it.label to it.getColor(0) }
}
