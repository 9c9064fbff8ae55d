/*
 * Keeps at most one Animation: start creates one only when none is held, and stop cancels and
 * clears it.
 */
package fr.evralix.applib

class AnimationHelper(private val startAnim: Animator.() -> Animation) {
    private var animation: Animation? = null

    fun start(animator: Animator) {
        if (animation == null) animation = animator.startAnim()
    }
    fun stop() {
        animation?.cancel()
        animation = null
    }
}
