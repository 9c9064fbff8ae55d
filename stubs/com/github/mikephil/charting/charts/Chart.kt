// Replaces Chart of MPAndroidChart (com.github.mikephil.charting.charts): the base of the chart views, drawn on their Canvas.
package com.github.mikephil.charting.charts

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ViewPortHandler
import com.github.mikephil.charting.utils.dp
import kotlin.math.hypot

abstract class Chart<T : ChartData<out IDataSet<out Entry>>>(context: Context) : View(context) {
	var data: T? = null
		set(value) {
			field = value
			highlighted = null
			invalidate()
		}
	val legend = Legend()
	val description = Description()
	val xAxis = XAxis()
	/** Drawn at the highlighted value. */
	var marker: IMarker? = null
	var isHighlightPerTapEnabled = true
	val viewPortHandler = ViewPortHandler()
	/** Room added above and below the chart: set in dp, read in pixels. */
	var extraTopOffset = 0f
		set(value) { field = dp(value) }
	var extraBottomOffset = 0f
		set(value) { field = dp(value) }
	protected var highlighted: Highlight? = null
	private var selectionListener: OnChartValueSelectedListener? = null
	/** The share of the entries (x) and of their values (y) drawn, which the animations raise from 0 to 1. */
	protected var phaseX = 1f
	protected var phaseY = 1f
	protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	protected val content get() = viewPortHandler.contentRect
	private var downX = 0f
	private var downY = 0f

	fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?) {
		selectionListener = l
	}

	fun highlightValue(h: Highlight?) = highlightValue(h, false)

	fun highlightValue(x: Float, y: Float, dataSetIndex: Int, callListener: Boolean) = highlightValue(Highlight(x, y, dataSetIndex), callListener)

	/** Highlights the value of h, or nothing when h is null or names no value. */
	fun highlightValue(h: Highlight?, callListener: Boolean) {
		val e = h?.let { entryFor(it) }
		highlighted = if (e == null) null else h
		if (callListener) selectionListener?.run { if (e == null) onNothingSelected() else onValueSelected(e, h!!) }
		invalidate()
	}

	fun animateXY(durationMillisX: Int, durationMillisY: Int, easingX: Easing.EasingFunction, easingY: Easing.EasingFunction) {
		animate(durationMillisX, easingX) { phaseX = it }
		animate(durationMillisY, easingY) { phaseY = it }
	}

	private fun animate(duration: Int, easing: TimeInterpolator, phase: (Float) -> Unit) {
		phase(0f)
		ValueAnimator.ofFloat(0f, 1f).apply {
			this.duration = duration.toLong()
			interpolator = easing
			addUpdateListener { phase(it.animatedValue as Float); invalidate() }
			start()
		}
	}

	/** The chart is drawn from its data at each draw: telling it that the data changed is asking for a draw. */
	fun notifyDataSetChanged() = invalidate()

	protected abstract fun entryFor(h: Highlight): Entry?

	/** The value drawn at the point (x, y) of the view, if any. */
	protected abstract fun highlightAt(x: Float, y: Float): Highlight?

	protected abstract fun markerPosition(h: Highlight, e: Entry): PointF

	/** Sets the content rectangle and draws the data and axes. */
	protected abstract fun drawChart(canvas: Canvas, data: T)

	/** The label and color of each form of the legend. */
	protected abstract fun legendEntries(data: T): List<Pair<String, Int>>

	protected fun legendHeight() = if (legend.isEnabled) legend.textSize + 2 * legend.yOffset else 0f

	protected fun textHeight(size: Float): Float {
		paint.textSize = size
		return paint.fontMetrics.let { it.descent - it.ascent }
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		viewPortHandler.setChartDimens(w.toFloat(), h.toFloat())
	}

	override fun onDraw(canvas: Canvas) {
		val data = data ?: return
		paint.pathEffect = null
		drawChart(canvas, data)
		if (legend.isEnabled) drawLegend(canvas, data)
		val h = highlighted ?: return
		val m = marker ?: return
		val e = entryFor(h) ?: return
		val p = markerPosition(h, e)
		m.refreshContent(e, h)
		m.draw(canvas, p.x, p.y)
	}

	private fun drawLegend(canvas: Canvas, data: T) {
		paint.style = Paint.Style.FILL
		paint.textSize = legend.textSize
		paint.typeface = legend.typeface
		val form = legend.textSize * 0.8f
		var x = legend.xOffset
		val y = height - legend.yOffset - paint.fontMetrics.descent
		for ((label, color) in legendEntries(data)) {
			paint.color = color
			canvas.drawRect(x, y - form, x + form, y, paint)
			x += form + dp(4f)
			paint.color = legend.textColor
			canvas.drawText(label, x, y, paint)
			x += paint.measureText(label) + dp(10f)
		}
	}

	/** A tap highlights the value under it, or, on the highlighted value or on nothing, takes the highlight off. */
	override fun onTouchEvent(event: MotionEvent): Boolean {
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				downX = event.x
				downY = event.y
			}
			MotionEvent.ACTION_UP -> if (isHighlightPerTapEnabled && hypot(event.x - downX, event.y - downY) < dp(8f)) {
				val h = highlightAt(event.x, event.y)
				val same = h != null && highlighted?.let { it.x == h.x && it.dataSetIndex == h.dataSetIndex && it.stackIndex == h.stackIndex } == true
				highlightValue(if (same) null else h, true)
				performClick()
			}
		}
		return true
	}

	override fun performClick() = super.performClick()
}
