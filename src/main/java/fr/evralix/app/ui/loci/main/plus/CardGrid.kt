/*
 * Lays out the observed cards in a two-column flow grid. scrollable, built on first access, pins
 * that grid to the top at full width inside a vertical scroll view.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.views.KwitCard
import fr.evralix.applib.views.Scrollable
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.obs.Obs

class CardGrid(deps: KwitUiDeps, cards: Obs<List<KwitCard>>) : KwitUiShortcuts(deps) {
    @JvmField
    val layoutView = vf.layoutView {
        addFlowGrid(2, 0f, viewHeight(xmax!!), cards())
    }

    val scrollable: Scrollable by lazy {
        vf.scrollable(Orientation.vertical, vf.layoutView {
            +layoutView {
                left = 0f
                top = 0f
                right = xmax!!
            }
        })
    }

    companion object {
        /**
         * Cell height is 45% of the width; for example, a width of 400 gives a height of 180.
         */
        fun viewHeight(xmax: Float) = xmax * .45f
    }
}
