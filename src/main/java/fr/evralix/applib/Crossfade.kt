/*
 * Fades a scene from its content to a new view. The new view starts transparent above the old one,
 * the two alphas animate in opposite directions, and afterwards the old content's alpha is
 * restored.
 */
package fr.evralix.applib

import fr.evralix.applib.views.SceneView

object Crossfade: Transition() {
    override val reverse get() = this
    override suspend fun doApply(root: SceneView, to: KView) {
        fun fadeFrame(from: KView?, to: KView, transitionFactor: Float) {
            from?.alpha = 1.0f - transitionFactor
            to.alpha = transitionFactor
        }
        val content = root.content
        val alpha = content?.alpha ?: 1.0f
        to.alpha = 0.0f
        root.startTransition(to, targetIsAboveSource = true)
        root.animator.animate(Transitions.defaultDuration, 0.0f, 1.0f) { f -> fadeFrame(content, to, f) }.join()
        root.finishTransition()
        content?.alpha = alpha
    }
}
