/*
 * Builds small view effects on the display's Animator: a horizontal shake, a shake-on-null guard,
 * and alpha fades.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.getMs
import fr.evralix.stdlib.extensions.launchMain
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

fun KView.shake() {
	display.launchMain {
		// Four 50 ms swings of 10 dp each way, then back to 0. Each join waits for the previous
		// step, so the five steps run in order for about 250 ms.
		for (offset in floatArrayOf(-10 * PX.pixelsPerDP, 10 * PX.pixelsPerDP, -10 * PX.pixelsPerDP, 10 * PX.pixelsPerDP, 0f))
			animator.animate(::translationX, getMs(50), to = offset, interpolator = StdInterpolator.ACCELERATE_DECELERATE).join()
	}
}

fun <T> KView.shakeIfNull(value: T?): T? {
	if (value == null)
		shake()
	return value
}

suspend inline fun KView.fadeOutAndIn(duration: Duration = Transitions.defaultDuration, crossinline doWhenInvisible: suspend () -> Unit) {
	// NonCancellable lets the sequence finish even if the caller is cancelled, so the view is not
	// left faded out.
	withContext(NonCancellable) {
		fadeOut(duration).join()
		doWhenInvisible()
		fadeIn(duration).join()
	}
}

fun KView.fadeOut(duration: Duration = Transitions.defaultDuration) = animator.animate(::alpha, duration, to = 0f)
fun KView.fadeIn(duration: Duration = Transitions.defaultDuration) = animator.animate(::alpha, duration, to = 1f)
