// Replaces PieRadarChartBase and PieChart of MPAndroidChart (com.github.mikephil.charting.charts): a pie chart, drawn on its Canvas.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet
import com.github.mikephil.charting.utils.dp
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

abstract class PieRadarChartBase<T : ChartData<out IDataSet<out Entry>>>(context: Context) : Chart<T>(context)

/** Slices from the top, clockwise; the highlighted slice stands out. */
class PieChart(context: Context) : PieRadarChartBase<PieData>(context) {
	var isDrawHoleEnabled = true
	/** No center text is ever given to these charts, so there is none to draw either way. */
	var isDrawCenterTextEnabled = true
		private set
	private val center = PointF()
	private var radius = 0f
	private val selectionShift get() = dp(12f)

	fun setDrawCenterText(enabled: Boolean) {
		isDrawCenterTextEnabled = enabled
	}

	private fun set() = data?.dataSets?.firstOrNull()?.takeIf { it.isVisible }

	/** The start and sweep of each slice, in degrees. */
	private fun angles(set: IPieDataSet): List<Pair<Float, Float>> {
		val values = List(set.entryCount) { abs(set.getEntryForIndex(it).y) }
		val total = values.sum().takeIf { it > 0f } ?: return values.map { 270f to 0f }
		var angle = 270f
		return values.map { value -> (angle to value / total * 360f * phaseY).also { angle += it.second } }
	}

	override fun drawChart(canvas: Canvas, data: PieData) {
		val set = set() ?: return
		val height = height - extraTopOffset - extraBottomOffset - legendHeight()
		radius = min(width.toFloat(), height) / 2 - selectionShift
		if (radius <= 0f) return
		center.set(width / 2f, extraTopOffset + height / 2)
		content.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius)
		paint.style = Paint.Style.FILL
		for ((i, slice) in angles(set).withIndex()) {
			val r = if (highlighted?.x?.toInt() == i) radius + selectionShift else radius
			val gap = if (set.sliceSpace > 0f && slice.second > 0f) Math.toDegrees((set.sliceSpace / r).toDouble()).toFloat() else 0f
			paint.color = set.getColor(i)
			canvas.drawArc(center.x - r, center.y - r, center.x + r, center.y + r, slice.first + gap / 2, (slice.second - gap).coerceAtLeast(0f), true, paint)
		}
		if (isDrawHoleEnabled) {
			paint.color = Color.WHITE
			paint.alpha = 100
			canvas.drawCircle(center.x, center.y, radius * 0.55f, paint)
			paint.alpha = 255
			canvas.drawCircle(center.x, center.y, radius * 0.5f, paint)
		}
		// Turning the values off here also hides the entry labels drawn under them. In
		// MPAndroidChart, entry labels have their own switch and are drawn even when values are
		// off.
		if (!set.isDrawValuesEnabled) return
		paint.textAlign = Paint.Align.CENTER
		paint.textSize = dp(13f)
		for ((i, slice) in angles(set).withIndex()) {
			if (slice.second == 0f) continue
			val e = set.getEntryForIndex(i)
			val p = pointAt(slice.first + slice.second / 2, radius * if (isDrawHoleEnabled) 0.75f else 0.65f)
			paint.color = Color.BLACK
			canvas.drawText(set.valueFormatter.getPieLabel(e.y, e), p.x, p.y, paint)
			e.label?.let {
				paint.color = Color.WHITE
				canvas.drawText(it, p.x, p.y + paint.textSize, paint)
			}
		}
		paint.textAlign = Paint.Align.LEFT
	}

	private fun pointAt(angle: Float, distance: Float): PointF {
		val a = Math.toRadians(angle.toDouble())
		return PointF(center.x + (distance * cos(a)).toFloat(), center.y + (distance * sin(a)).toFloat())
	}

	/** The highlight of a slice has its index as x. */
	override fun entryFor(h: Highlight): Entry? {
		val set = data?.dataSets?.getOrNull(h.dataSetIndex) ?: return null
		return h.x.toInt().takeIf { it in 0 until set.entryCount }?.let { set.getEntryForIndex(it) }
	}

	override fun highlightAt(x: Float, y: Float): Highlight? {
		val set = set()?.takeIf { it.isHighlightEnabled } ?: return null
		val distance = hypot(x - center.x, y - center.y)
		if (distance > radius || (isDrawHoleEnabled && distance < radius * 0.5f)) return null
		val angle = (Math.toDegrees(atan2((y - center.y).toDouble(), (x - center.x).toDouble())).toFloat() - 270f + 720f) % 360f
		val index = angles(set).indexOfFirst { (start, sweep) -> (angle - (start - 270f)) in 0f..sweep }
		return if (index < 0) null else Highlight(index.toFloat(), set.getEntryForIndex(index).y, 0)
	}

	override fun markerPosition(h: Highlight, e: Entry): PointF {
		val slice = set()?.let { angles(it).getOrNull(h.x.toInt()) } ?: return PointF(center.x, center.y)
		return pointAt(slice.first + slice.second / 2, radius * 0.75f)
	}

	override fun legendEntries(data: PieData): List<Pair<String, Int>> {
		val set = set() ?: return emptyList()
		return List(set.entryCount) { set.getEntryForIndex(it).label to set.getColor(it) }.mapNotNull { (label, color) -> label?.let { it to color } }
	}
}
