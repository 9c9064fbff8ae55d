/*
 * Defines a frame-driven animation scheduler that is also a coroutine scope. All work rests on one
 * abstract float animation and one abstract next-frame hook. The colour and property overloads
 * adapt onto the float animation, and the repeating helper re-registers itself through the
 * next-frame hook.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.Settable
import fr.evralix.stdlib.datatypes.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.reflect.KMutableProperty0

interface Animator : CoroutineScope {
	fun animate(duration: Duration, from: Float, to: Float, interpolator: StdInterpolator = StdInterpolator.LINEAR, parent: Job? = null, iterations: Int = 1, onFrame: (Float) -> Unit): Animation

	/**
	 * Runs a 0-to-1 float animation and passes each fraction to from.interpolate(to, fraction)
	 * before handing the colour to onFrame.
	 */
	fun animate(duration: Duration, from: Color, to: Color, interpolator: StdInterpolator = StdInterpolator.LINEAR, parent: Job? = null, iterations: Int = 1, onFrame: (Color) -> Unit): Animation =
		animate(duration, 0f, 1f, interpolator, parent, iterations) { onFrame(from.interpolate(to, it)) }

	fun runOnNextFrame(action: (Long) -> Unit)

	/** Re-schedules [action] on every frame for as long as it returns true. */
	fun runOnEachFrameWhileTrue(action: (Long) -> Boolean) {
		// An anonymous object rather than a lambda, so that this names the function itself and can
		// be scheduled again.
		runOnNextFrame(object: (Long) -> Unit {
			override fun invoke(p1: Long) {
				if (action(p1))
					runOnNextFrame(this)
			}
		})
	}

	/**
	 * from defaults to the property's value read at call time, so the animation starts where the
	 * property stands.
	 */
	fun animate(prop: GetSet<Float>, duration: Duration, from: Float = prop.get(), to: Float, parent: Job? = null, iterations: Int = 1, interpolator: StdInterpolator = StdInterpolator.LINEAR): Animation =
		animate(duration, from, to, interpolator, parent, iterations, prop::set)

	/**
	 * Unlike the GetSet and KMutableProperty0 overloads, from has no default here and must be
	 * given.
	 */
	fun animate(prop: Settable<in Float>, duration: Duration, from: Float, to: Float, parent: Job? = null, iterations: Int = 1, interpolator: StdInterpolator = StdInterpolator.LINEAR): Animation =
		animate(duration, from, to, interpolator, parent, iterations, prop::set)

	fun animate(prop: KMutableProperty0<Float>, duration: Duration, from: Float = prop.get(), to: Float, parent: Job? = null, iterations: Int = 1, interpolator: StdInterpolator = StdInterpolator.LINEAR): Animation =
		animate(duration, from, to, interpolator, parent, iterations, prop::set)

}
