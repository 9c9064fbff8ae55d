/*
 * Holds the screen size in dp, read from an activity's default display; until onActivity runs it
 * stays zero.
 */
package fr.evralix.android.jc

import android.app.Activity
import android.util.DisplayMetrics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

object Singletons {
	var screenSize: DpSize = DpSize.Zero
		private set
	val screenWidth inline get() = screenSize.width; val screenHeight inline get() = screenSize.height

	fun onActivity(activity: Activity) {
		val displayMetrics = DisplayMetrics()
		activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
		// Pixels divided by density give dp, for example 1080 px at density 3 is 360 dp.
		screenSize = DpSize(Dp(displayMetrics.widthPixels / displayMetrics.density), Dp(displayMetrics.heightPixels / displayMetrics.density))
	}
}
