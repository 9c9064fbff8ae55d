// Replaces BarLineChartBase of MPAndroidChart (com.github.mikephil.charting.charts): the charts of x and y values, with their axes and grid.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import com.github.mikephil.charting.utils.dp
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin

abstract class BarLineChartBase<T : BarLineScatterCandleBubbleData<out IBarLineScatterCandleBubbleDataSet<out Entry>>>(context: Context) : Chart<T>(context) {
	val axisLeft = YAxis()
	val axisRight = YAxis()

	/** These charts show their whole range and do not zoom, whatever is asked. */
	fun setScaleEnabled(enabled: Boolean) {}

	/** The x and y ranges of the data (the data sets of the left and right axes are the same ones). */
	protected abstract fun dataXRange(data: T): Pair<Float, Float>
	protected abstract fun dataYRange(data: T): Pair<Float, Float>
	protected abstract fun drawData(canvas: Canvas, data: T)

	protected fun px(x: Float) = content.left + (x - xAxis.axisMinimum) / (xAxis.axisMaximum - xAxis.axisMinimum) * content.width()

	/**
	 * Maps y only through the left axis, so every data set is placed on the left axis's range. In
	 * MPAndroidChart, each data set is instead placed by the axis it depends on, left or right.
	 */
	protected fun py(y: Float): Float {
		val share = (y - axisLeft.axisMinimum) / (axisLeft.axisMaximum - axisLeft.axisMinimum) * content.height()
		return if (axisLeft.isInverted) content.top + share else content.bottom - share
	}

	protected fun xValue(px: Float) = xAxis.axisMinimum + (px - content.left) / content.width() * (xAxis.axisMaximum - xAxis.axisMinimum)

	protected fun yValue(py: Float): Float {
		val share = (if (axisLeft.isInverted) py - content.top else content.bottom - py) / content.height()
		return axisLeft.axisMinimum + share * (axisLeft.axisMaximum - axisLeft.axisMinimum)
	}

	override fun drawChart(canvas: Canvas, data: T) {
		if (data.dataSets.all { it.entryCount == 0 }) return
		val (xMin, xMax) = dataXRange(data)
		xAxis.computedMinimum = xMin
		xAxis.computedMaximum = xMax
		val (yMin, yMax) = dataYRange(data)
		for (axis in listOf(axisLeft, axisRight)) computeRange(axis, yMin, yMax)
		val xLabels = axisValues(xAxis)
		val leftLabels = axisValues(axisLeft)
		val rightLabels = axisValues(axisRight)

		var left = 0f
		var right = 0f
		var top = extraTopOffset
		var bottom = extraBottomOffset + legendHeight()
		if (drawsOutsideLabels(axisLeft)) left += labelsWidth(axisLeft, leftLabels) + 2 * axisLeft.xOffset
		if (drawsOutsideLabels(axisRight)) right += labelsWidth(axisRight, rightLabels) + 2 * axisRight.xOffset
		if (xAxis.isEnabled && xAxis.isDrawLabelsEnabled) {
			val height = xLabelsHeight(xLabels) + xAxis.yOffset
			if (xAxis.position == XAxisPosition.BOTTOM || xAxis.position == XAxisPosition.BOTH_SIDED) bottom += height
			if (xAxis.position == XAxisPosition.TOP || xAxis.position == XAxisPosition.BOTH_SIDED) top += height
		}
		val minOffset = dp(15f)
		content.set(max(minOffset, left), max(minOffset, top), width - max(minOffset, right), height - max(minOffset, bottom))
		if (content.width() <= 0 || content.height() <= 0) return

		drawGridAndAxisLines(canvas, xLabels, leftLabels)
		canvas.save()
		canvas.clipRect(content)
		drawData(canvas, data)
		canvas.restore()
		drawXLabels(canvas, xLabels)
		drawYLabels(canvas, axisLeft, leftLabels, true)
		drawYLabels(canvas, axisRight, rightLabels, false)
	}

	/** A range with room (spaceBottom and spaceTop) beyond the lowest and highest values, unless the axis sets its ends. */
	private fun computeRange(axis: YAxis, dataMin: Float, dataMax: Float) {
		var min = dataMin
		var max = dataMax
		if (max - min == 0f) {
			max += 1f
			min -= 1f
		}
		val range = max - min
		axis.computedMinimum = if (axis.hasCustomMinimum) axis.axisMinimum else min - range / 100f * axis.spaceBottom
		axis.computedMaximum = if (axis.hasCustomMaximum) axis.axisMaximum else max + range / 100f * axis.spaceTop
	}

	/** The values of the labels: about labelCount round values, as far apart as the granularity at least. */
	private fun axisValues(axis: AxisBase): List<Float> {
		val min = axis.axisMinimum
		val max = axis.axisMaximum
		val range = abs(max - min)
		if (!axis.isEnabled || range == 0f || range.isInfinite() || range.isNaN()) return emptyList()
		if (axis.isForceLabels) return List(axis.labelCount) { min + it * range / (axis.labelCount - 1) }
		var interval = roundToNextSignificant(range / axis.labelCount)
		if (axis.isGranularityEnabled && interval < axis.granularity) interval = axis.granularity
		val magnitude = 10f.pow(floor(log10(interval)))
		if ((interval / magnitude).toInt() > 5) interval = floor(10 * magnitude)
		if (interval <= 0f) return emptyList()
		val first = ceil(min / interval) * interval
		return generateSequence(first) { it + interval }.takeWhile { it <= max + interval / 1000f }.map { if (abs(it) < interval / 1000f) 0f else it }.toList()
	}

	private fun roundToNextSignificant(number: Float): Float {
		if (number.isInfinite() || number.isNaN() || number == 0f) return 0f
		val magnitude = 10f.pow(1 - ceil(log10(abs(number))).toInt())
		return round(number * magnitude) / magnitude
	}

	private fun drawsOutsideLabels(axis: YAxis) = axis.isEnabled && axis.isDrawLabelsEnabled && axis.labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART

	private fun setTextPaint(axis: AxisBase) {
		paint.style = Paint.Style.FILL
		paint.pathEffect = null
		paint.textSize = axis.textSize
		paint.typeface = axis.typeface
		paint.color = axis.textColor
	}

	private fun labelsWidth(axis: AxisBase, values: List<Float>): Float {
		setTextPaint(axis)
		return values.maxOfOrNull { paint.measureText(axis.valueFormatter.getAxisLabel(it, axis)) } ?: 0f
	}

	/** The height of the x labels, turned by labelRotationAngle. */
	private fun xLabelsHeight(values: List<Float>): Float {
		val width = labelsWidth(xAxis, values)
		val height = textHeight(xAxis.textSize)
		val angle = Math.toRadians(xAxis.labelRotationAngle.toDouble())
		return (abs(width * sin(angle)) + abs(height * cos(angle))).toFloat()
	}

	private fun setLinePaint(color: Int, width: Float) {
		paint.style = Paint.Style.STROKE
		paint.color = color
		paint.strokeWidth = width
		paint.pathEffect = null
	}

	private fun drawGridAndAxisLines(canvas: Canvas, xLabels: List<Float>, yLabels: List<Float>) {
		if (xAxis.isEnabled && xAxis.isDrawGridLinesEnabled) {
			setLinePaint(xAxis.gridColor, xAxis.gridLineWidth)
			paint.pathEffect = xAxis.gridDashPathEffect
			for (x in xLabels) canvas.drawLine(px(x), content.top, px(x), content.bottom, paint)
		}
		// Horizontal grid lines come only from the left axis, at its label values, and the right
		// axis's grid setting is never read. MPAndroidChart draws grid lines for the right axis
		// too.
		if (axisLeft.isEnabled && axisLeft.isDrawGridLinesEnabled) {
			setLinePaint(axisLeft.gridColor, axisLeft.gridLineWidth)
			paint.pathEffect = axisLeft.gridDashPathEffect
			for (y in yLabels) canvas.drawLine(content.left, py(y), content.right, py(y), paint)
		}
		// The zero line takes the left axis's grid color and a fixed 1 dp width. In
		// MPAndroidChart, the YAxis has its own zero line color and width for this.
		if (axisLeft.isEnabled && axisLeft.isDrawZeroLineEnabled && 0f in axisLeft.axisMinimum..axisLeft.axisMaximum) {
			setLinePaint(axisLeft.gridColor, dp(1f))
			canvas.drawLine(content.left, py(0f), content.right, py(0f), paint)
		}
		if (xAxis.isEnabled && xAxis.isDrawAxisLineEnabled) {
			setLinePaint(xAxis.axisLineColor, xAxis.axisLineWidth)
			if (xAxis.position != XAxisPosition.TOP && xAxis.position != XAxisPosition.TOP_INSIDE)
				canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint)
			if (xAxis.position != XAxisPosition.BOTTOM && xAxis.position != XAxisPosition.BOTTOM_INSIDE)
				canvas.drawLine(content.left, content.top, content.right, content.top, paint)
		}
		for ((axis, x) in listOf(axisLeft to content.left, axisRight to content.right)) if (axis.isEnabled && axis.isDrawAxisLineEnabled) {
			setLinePaint(axis.axisLineColor, axis.axisLineWidth)
			canvas.drawLine(x, content.top, x, content.bottom, paint)
		}
	}

	private fun drawXLabels(canvas: Canvas, values: List<Float>) {
		if (!xAxis.isEnabled || !xAxis.isDrawLabelsEnabled) return
		setTextPaint(xAxis)
		paint.textAlign = Paint.Align.CENTER
		val ascent = -paint.fontMetrics.ascent
		val height = xLabelsHeight(values)
		val rows = when (xAxis.position) {
			XAxisPosition.TOP -> listOf(content.top - xAxis.yOffset - height)
			XAxisPosition.BOTTOM -> listOf(content.bottom + xAxis.yOffset)
			XAxisPosition.BOTH_SIDED -> listOf(content.top - xAxis.yOffset - height, content.bottom + xAxis.yOffset)
			XAxisPosition.TOP_INSIDE -> listOf(content.top + xAxis.yOffset)
			XAxisPosition.BOTTOM_INSIDE -> listOf(content.bottom - xAxis.yOffset - height)
		}
		for (top in rows) for ((i, value) in values.withIndex()) {
			val label = xAxis.valueFormatter.getAxisLabel(value, xAxis)
			var x = px(value)
			if (xAxis.isAvoidFirstLastClippingEnabled && (i == 0 || i == values.lastIndex)) {
				val half = paint.measureText(label) / 2
				x = x.coerceIn(half, width - half)
			}
			canvas.save()
			canvas.rotate(xAxis.labelRotationAngle, x, top + height / 2)
			canvas.drawText(label, x, top + height / 2 - textHeight(xAxis.textSize) / 2 + ascent, paint)
			canvas.restore()
		}
		paint.textAlign = Paint.Align.LEFT
	}

	private fun drawYLabels(canvas: Canvas, axis: YAxis, values: List<Float>, isLeft: Boolean) {
		if (!axis.isEnabled || !axis.isDrawLabelsEnabled) return
		setTextPaint(axis)
		val outside = axis.labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART
		paint.textAlign = if (isLeft == outside) Paint.Align.RIGHT else Paint.Align.LEFT
		val x = if (isLeft) content.left + (if (outside) -axis.xOffset else axis.xOffset) else content.right + (if (outside) axis.xOffset else -axis.xOffset)
		val middle = (paint.fontMetrics.let { -it.ascent - it.descent }) / 2
		for (value in values) {
			val y = if (outside) py(value) + middle else py(value) - axis.yOffset
			canvas.drawText(axis.valueFormatter.getAxisLabel(value, axis), x, y, paint)
		}
		paint.textAlign = Paint.Align.LEFT
	}
}
