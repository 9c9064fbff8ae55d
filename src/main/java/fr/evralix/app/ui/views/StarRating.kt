/*
 * Draws five tappable stars whose look follows the observable selected value. Tapping the star for
 * rating n sets selected to n, and each star's image is chosen by comparing selected with its
 * rating.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.onTouch
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var

class StarRating(deps: KwitUiDeps, initial: Int) : KwitProxyKView(deps) {
    /**
     * initial is used as given, so 0 shows every star hollow.
     */
    @JvmField val selected = Var(initial)

    /**
     * Star n is full when selected ≥ n; selected = 3 fills stars 1–3 and leaves 4–5 hollow.
     */
    private val stars: List<DrawingView> = (1..5).map { rating ->
        vf.image { if (selected.get() >= rating) images.ratingStarFull else images.ratingStarHollow }.onTouch { selected %= rating }
    }

    override val realView: LayoutView = vf.layoutView {
        stars.forEachIndexed { index, star ->
            val positioner = _internalGetOrPutPositioner(star)
            try {
                // Stars are 30dp wide at a 40dp pitch, leaving 10dp gaps.
                positioner.left = index * (40 * PX.pixelsPerDP)
                positioner.top = 0f
                positioner.size = 30 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }
    }

    /**
     * 4 × 40dp + 30dp = 190dp, the right edge of the fifth star.
     */
    override fun intrinsicWidth(height: Float?) = 190 * PX.pixelsPerDP
    override fun intrinsicHeight(width: Float?) = 30 * PX.pixelsPerDP
}
