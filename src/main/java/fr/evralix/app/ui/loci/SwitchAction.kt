/*
 * Switches the auth page between sign-in and sign-up, sliding the footer views down while fading
 * them, flipping the action, then reversing the animation.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.KView
import fr.evralix.stdlib.business.AuthAction
import fr.evralix.stdlib.ms

class SwitchAction(val locus: AuthLocus) {
    suspend operator fun invoke() {
        // Over 300 ms each view moves by v times its distance while alpha becomes 1 - v; join
        // waits until the animation ends.
        suspend fun animateBottoms(from: Float, to: Float, bottoms: Map<KView, Float>) {
            locus.screen.animate(300.ms, from, to) { v -> bottoms.forEach { (view, dist) -> view.translationY = dist * v; view.alpha = 1 - v } }.join()
        }

        // In sign-in with no obData, it goes back instead of switching.
        if (locus.action() == AuthAction.SignIn && locus.obData == null) locus.onBack()
        else {
            // Each child's distance to the container bottom is measured once and reused, so the
            // second animation returns views to their start.
            val bottoms = locus.pageBottom.children.associateWith { locus.pageBottom.currentAbsoluteBounds.bottom - it.currentAbsoluteBounds.bottom }
            animateBottoms(0.0f, 1.0f, bottoms)
            locus.action %= if (locus.action() == AuthAction.SignIn) AuthAction.SignUp else AuthAction.SignIn
            animateBottoms(1.0f, 0.0f, bottoms)
        }
    }

}
