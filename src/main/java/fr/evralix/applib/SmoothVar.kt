package fr.evralix.applib

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.onChange

/**
 * A value that moves towards its target over [duration] instead of jumping to it: [current] follows the
 * animation, [target] is where it ends. Invoking it reads the current value.
 */
class SmoothVar<T : Float>(initial: T, private val animator: Animator, private val duration: Duration, private val interpolator: StdInterpolator = StdInterpolator.LINEAR) : () -> Float {
	var target: Float by Var<Float>(initial)
		private set
	val current = Var<Float>(initial)
	private var animation: Animation? = null

	/** Moves to [value], animated or at once; an unchanged target does nothing unless [force] is set. */
	fun setTarget(value: Float, animated: Boolean = true, force: Boolean = false) {
		if (value == target && !force) return
		target = value
		animation?.cancel()
		animation = null
		if (animated) animation = animator.animate(duration, current.get(), value, interpolator) { current %= it }
		else current %= value
	}

	/** Stops a running animation and puts the current value on the target. */
	fun endAnimation() = setTarget(target, animated = false, force = true)

	override fun invoke() = current.get()
}

/**
 * A [SmoothVar] that follows this value as long as [callbacks] are open: each change animates to the new
 * value (or jumps to it when [animate] is false).
 */
fun Obs<Float>.smoothed(animator: Animator, callbacks: Callbacks = Callbacks(), animate: Boolean = true, duration: Duration = Transitions.defaultDuration, interpolator: StdInterpolator = StdInterpolator.LINEAR): SmoothVar<Float> =
	SmoothVar(get(), animator, duration, interpolator).also { smooth -> onChange(callbacks) { smooth.setTarget(it, animate) } }

fun Obs<Float>.smoothed(animator: Animator, duration: Duration, interpolator: StdInterpolator = StdInterpolator.LINEAR) =
	smoothed(animator, Callbacks(), true, duration, interpolator)
