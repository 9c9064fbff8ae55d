package fr.evralix.applib

import fr.evralix.applib.views.SceneView

/**
 * Slides the incoming view over, under or beside the outgoing one. Positions are fractions of the
 * scene's width (F) and height (R): x is the incoming view's position, y the outgoing view's
 * position relative to it, each moving from its from* value to its to* value. When the incoming
 * view does not start in the foreground, it goes under the outgoing one and the motion runs from
 * the to* values back to the from* ones.
 */
class Slide(
	private val name: String,
	val startFromForeground: Boolean,
	val fromForegroundToBackground: Boolean,
	val fromBackgroundToForeground: Boolean,
	private val fromFx: Float, private val fromFy: Float,
	private val toFx: Float, private val toFy: Float,
	private val fromRx: Float, private val fromRy: Float,
	private val toRx: Float, private val toRy: Float,
) : Transition() {
	override lateinit var reverse: Transition

	override suspend fun doApply(root: SceneView, to: KView) {
		val from = root.content
		val width = root.currentWidth
		val height = root.currentHeight
		fun frame(p: Float) {
			val x = fromFx + (toFx - fromFx) * p
			val y = fromRx + (toRx - fromRx) * p
			to.translationX = x * width
			to.translationY = y * height
			from?.translationX = (x + fromFy + (toFy - fromFy) * p) * width
			from?.translationY = (y + fromRy + (toRy - fromRy) * p) * height
		}
		val start = if (startFromForeground) 0f else 1f
		frame(start)
		root.startTransition(to, startFromForeground)
		try {
			root.animator.animate(Transitions.defaultDuration, start, 1f - start, StdInterpolator.DECELERATE) { frame(it) }.join()
		} finally {
			root.finishTransition()
			to.translationX = 0f
			to.translationY = 0f
			from?.translationX = 0f
			from?.translationY = 0f
		}
	}

	override fun toString() = name
}
