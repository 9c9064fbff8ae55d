// Replaces the chart components of MPAndroidChart (com.github.mikephil.charting.components): ComponentBase, AxisBase, XAxis, YAxis, Legend, Description, IMarker.
package com.github.mikephil.charting.components

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Typeface
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.dp

/** Sizes and offsets are set in dp and read in pixels, as in the library. */
abstract class ComponentBase {
	var isEnabled = true
	var xOffset = dp(5f)
		set(value) { field = dp(value) }
	var yOffset = dp(5f)
		set(value) { field = dp(value) }
	/** Set in dp, from 6 to 24. */
	var textSize = dp(10f)
		@JvmName("textSizeDp") set(value) { field = dp(value.coerceIn(6f, 24f)) }
	var textColor = Color.BLACK
		@JvmName("textColorArgb") set
	var typeface: Typeface? = null
		@JvmName("typefaceOrNull") set

	fun setTextSize(size: Float) {
		textSize = size
	}

	fun setTextColor(color: Int) {
		textColor = color
	}

	fun setTypeface(tf: Typeface?) {
		typeface = tf
	}
}

abstract class AxisBase : ComponentBase() {
	var gridColor = Color.GRAY
	var gridLineWidth = dp(1f)
		set(value) { field = dp(value) }
	var axisLineColor = Color.GRAY
	var axisLineWidth = dp(1f)
		set(value) { field = dp(value) }
	var isDrawGridLinesEnabled = true
		private set
	var isDrawAxisLineEnabled = true
		private set
	var isDrawLabelsEnabled = true
		private set
	var valueFormatter: ValueFormatter = DefaultValueFormatter()
	var granularity = 1f
	var isGranularityEnabled = false
	internal var labelCount = 6
	internal var isForceLabels = false
	internal var gridDashPathEffect: DashPathEffect? = null
	private var customMinimum: Float? = null
	private var customMaximum: Float? = null
	/** The range the chart last drew, when none is set. */
	internal var computedMinimum = 0f
	internal var computedMaximum = 0f

	var axisMinimum: Float
		get() = customMinimum ?: computedMinimum
		set(value) { customMinimum = value }
	var axisMaximum: Float
		get() = customMaximum ?: computedMaximum
		set(value) { customMaximum = value }
	internal val hasCustomMinimum get() = customMinimum != null
	internal val hasCustomMaximum get() = customMaximum != null

	fun resetAxisMinimum() {
		customMinimum = null
	}

	fun resetAxisMaximum() {
		customMaximum = null
	}

	fun setDrawGridLines(enabled: Boolean) {
		isDrawGridLinesEnabled = enabled
	}

	fun setDrawAxisLine(enabled: Boolean) {
		isDrawAxisLineEnabled = enabled
	}

	fun setDrawLabels(enabled: Boolean) {
		isDrawLabelsEnabled = enabled
	}

	/** About count labels at round values; with force, exactly count labels evenly spread over the range. */
	fun setLabelCount(count: Int, force: Boolean) {
		labelCount = count.coerceIn(2, 25)
		isForceLabels = force
	}

	fun enableGridDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
		gridDashPathEffect = DashPathEffect(floatArrayOf(lineLength, spaceLength), phase)
	}
}

class XAxis : AxisBase() {
	enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

	var position = XAxisPosition.TOP
	var labelRotationAngle = 0f
	var isAvoidFirstLastClippingEnabled = false
		private set

	/** Keeps the first and last labels within the chart. */
	fun setAvoidFirstLastClipping(enabled: Boolean) {
		isAvoidFirstLastClippingEnabled = enabled
	}
}

class YAxis : AxisBase() {
	enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

	var isInverted = false
	/** The room above the highest value and below the lowest, in percent of the range. */
	var spaceTop = 10f
	var spaceBottom = 10f
	var labelPosition = YAxisLabelPosition.OUTSIDE_CHART
		private set
	var isDrawZeroLineEnabled = false
		private set

	fun setPosition(pos: YAxisLabelPosition) {
		labelPosition = pos
	}

	fun setDrawZeroLine(enabled: Boolean) {
		isDrawZeroLineEnabled = enabled
	}
}

class Legend : ComponentBase() {
	init {
		textSize = 11f
	}
}

class Description : ComponentBase()

/** What is drawn at a highlighted value. */
interface IMarker {
	fun getOffset(): MPPointF
	fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF
	fun refreshContent(e: Entry, highlight: Highlight)
	fun draw(canvas: Canvas, posX: Float, posY: Float)
}
