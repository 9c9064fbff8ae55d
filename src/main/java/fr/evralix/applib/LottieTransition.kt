/*
 * Swaps the scene to the new view, then plays the Lottie overlay once between optional markers and
 * removes it afterwards.
 */
package fr.evralix.applib

import fr.evralix.applib.views.SceneView

class LottieTransition(
    val view: LottieView,
    private val fromMarker: String? = null,
    private val toMarker: String? = null,
    override val reverse: Transition = Transitions.replace,
) : Transition() {
    override suspend fun doApply(root: SceneView, to: KView) {
        root.replaceContent(to)
        root.setOverlay(view)
        view.play(1, from = fromMarker, until = toMarker).join()
        root.clearOverlay()
    }
}
