/*
 * Flips the scene root around its Y axis in two halves, swapping the content at the midpoint.
 */
package fr.evralix.applib

import fr.evralix.applib.views.SceneView

class Flip(private val name: String, private val startAngle: Float) : Transition() {
    override lateinit var reverse: Transition
    override suspend fun doApply(root: SceneView, to: KView) {
        val content = root.content
        // With no current content, the outgoing half is skipped.
        content?.run {
            animator?.animate(root::rotationY, duration = Transitions.defaultDuration / 2, from = 0f, to = startAngle, interpolator = StdInterpolator.ACCELERATE)
        }
        root.replaceContent(to)
        // Starting at -startAngle continues the turn: with 90, the root goes from 0 to 90, then
        // from -90 to 0.
        to.animator.animate(root::rotationY, duration = Transitions.defaultDuration / 2, from = -startAngle, to = 0f, interpolator = StdInterpolator.DECELERATE)
        content?.rotationY = 0f
    }
    override fun toString(): String {
        return name
    }
}
