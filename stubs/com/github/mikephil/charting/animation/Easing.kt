// Replaces Easing of MPAndroidChart (com.github.mikephil.charting.animation): the easing functions of the chart animations.
package com.github.mikephil.charting.animation

import android.animation.TimeInterpolator
import kotlin.math.pow

object Easing {
	fun interface EasingFunction : TimeInterpolator

	@JvmField val EaseInExpo = EasingFunction { t -> if (t == 0f) 0f else 2f.pow(10f * (t - 1f)) }
}
