/*
 * Holds the named screen transitions that swap a SceneView's content for a new KView. Flip and
 * Slide presets are built from parameters, and init blocks then pair each preset with its reverse.
 * The replace, Fade and fadeOutIn transitions implement doApply directly, and each one ends up
 * calling replaceContent on the root.
 */
package fr.evralix.applib

import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.ms

object Transitions {
	val defaultDuration = 300.ms

	val flipLeft = Flip("flipLeft", -89.5f)
	val flipRight = Flip("flipRight", 89.5f)

	/**
	 * Each flip needs the other as its reverse, so both links are set only after both objects
	 * exist.
	 */
	init {
		flipLeft.reverse = flipRight
		flipRight.reverse = flipLeft
	}

	val coverHorizontal = Slide("coverHorizontal",
		startFromForeground = true, fromForegroundToBackground = true, fromBackgroundToForeground = false,
		fromFx = 1f, fromFy = -1f,
		toFx = 0f, toFy = -0.2f,
		fromRx = 0f, fromRy = 0f,
		toRx = 0f, toRy = 0f
	)
	val coverVertical = Slide("coverVertical",
		startFromForeground = true, fromForegroundToBackground = false, fromBackgroundToForeground = false,
		fromFx = 0f, fromFy = 0f,
		toFx = 0f, toFy = 0f,
		fromRx = 1f, fromRy = -1f,
		toRx = 0f, toRy = -0.2f
	)


	val sideBySideForward = Slide("sideBySideForward",
		startFromForeground = true, fromForegroundToBackground = false, fromBackgroundToForeground = false,
		fromFx = 1f, fromFy = -1f,
		toFx = 0f, toFy = -1f,
		fromRx = 0f, fromRy = 0f,
		toRx = 0f, toRy = 0f
	)
	val sideBySideBackward = Slide("sideBySideBackward",
		startFromForeground = true, fromForegroundToBackground = false, fromBackgroundToForeground = false,
		fromFx = -1f, fromFy = 1f,
		toFx = 0f, toFy = 1f,
		fromRx = 0f, fromRy = 0f,
		toRx = 0f, toRy = 0f
	)

	val revealHorizontal = Slide("revealHorizontal",
		startFromForeground = false, fromForegroundToBackground = true, fromBackgroundToForeground = false,
		fromFx = 0f, fromFy = 1f,
		toFx = -0.2f, toFy = 0.2f,
		fromRx = 0f, fromRy = 0f,
		toRx = 0f, toRy = 0f
	)
	val revealVertical = Slide("revealVertical",
		startFromForeground = false, fromForegroundToBackground = true, fromBackgroundToForeground = false,
		fromFx = 0f, fromFy = 0f,
		toFx = 0f, toFy = 0f,
		fromRx = 0f, fromRy = 1f,
		toRx = -0.2f, toRy = 0.2f
	)

	/**
	 * Cover and reveal on the same axis reverse each other, as do the forward and backward
	 * side-by-side slides.
	 */
	init {
		coverHorizontal.reverse = revealHorizontal
		revealHorizontal.reverse = coverHorizontal
		coverVertical.reverse = revealVertical
		revealVertical.reverse = coverVertical
		sideBySideForward.reverse = sideBySideBackward
		sideBySideBackward.reverse = sideBySideForward
	}


	object replace : Transition() {
		override suspend fun doApply(root: SceneView, to: KView) {
			root.replaceContent(to)
		}
		/**
		 * Replace has no direction, so it is its own reverse.
		 */
		override val reverse get() = this
		override fun toString() = "replace"
	}

	class Fade(private val from: Float, private val to: Float) : Transition() {
		override suspend fun doApply(root: SceneView, to: KView) {
			to.alpha = from
			root.replaceContent(to)
			// Alpha is set to the start value before replaceContent, so the new view appears at
			// that value, and join suspends until the animation finishes.
			to.animator.animate(to::alpha, defaultDuration, to = this.to).join()
		}
		/**
		 * A new Fade is built with the endpoints swapped, so Fade(0f, 1f) reverses to Fade(1f,
		 * 0f).
		 */
		override val reverse get() = Fade(to, from)
		override fun toString() = "fade($from, $to)"
	}

	val fadeOut = Fade(1f, 0f)
	val fadeIn = Fade(0f, 1f)

	data object fadeOutIn : Transition() {
		override suspend fun doApply(root: SceneView, to: KView) {
			root.fadeOutAndIn {
				root.replaceContent(to)
			}
		}
		override val reverse get() = this
		override fun toString() = "fadeOutIn"
	}
}
