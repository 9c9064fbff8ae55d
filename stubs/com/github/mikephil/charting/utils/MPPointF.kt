// Replaces MPPointF and ViewPortHandler of MPAndroidChart (com.github.mikephil.charting.utils), with the dp conversion the charts use.
package com.github.mikephil.charting.utils

import android.content.res.Resources
import android.graphics.RectF

class MPPointF(@JvmField var x: Float = 0f, @JvmField var y: Float = 0f)

/** The size of the chart's view, and the rectangle its data is drawn in. */
class ViewPortHandler {
	var chartWidth = 0f
		private set
	var chartHeight = 0f
		private set
	internal val contentRect = RectF()

	internal fun setChartDimens(width: Float, height: Float) {
		chartWidth = width
		chartHeight = height
	}
}

internal fun dp(value: Float) = value * Resources.getSystem().displayMetrics.density
