/*
 * Shows one motivation card full screen with a close button beneath it. The card view reads from
 * the shared card Var, so showModal swaps its content by updating that Var, then presents the
 * layout through nav and logs the view with a diary source.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.MotivationCard
import fr.evralix.model.ScreenSource
import fr.evralix.stdlib.obs.Var

class MotivationCardDetail(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    /**
     * Holds MotivationCard.get(0) until showModal replaces it.
     */
    private val card = Var(MotivationCard.get(0))
    private val cardView: KView = vf.motivationCard(1f, card)
    private val closeButton: Button = vf.button({ b.close }, { s.buttonClose }) { nav.goBack() }.onBackIsLikeOnClick()

    private val root: LayoutView = vf.layoutView {
        val lf = this
        // The close button is placed and finished first because the card's bottom edge is computed
        // from closeButton.top.
        val closePositioner = lf._internalGetOrPutPositioner(closeButton)
        closePositioner.bottom = lf.ymax!! - Theme.defaultMargin
        lf._internalFinishAt(closePositioner)
        val cardPositioner = lf._internalGetOrPutPositioner(cardView)
        cardPositioner.top = Theme.defaultMargin
        cardPositioner.bottom = closeButton.top - Theme.defaultMargin
        cardPositioner.hmargin = Theme.stdHMargin
        lf._internalFinishAt(cardPositioner)
    }.withThemeBackground().named("MotivationCardDetail")

    /**
     * Updates the Var before nav.show so the screen appears with the new card.
     */
    suspend fun showModal(card: MotivationCard) {
        this.card %= card
        nav.show(screen.root)
        analytics.logMotivationCard(card.id, ScreenSource.diary)
    }
    /**
     * Takes the finished root, so it is declared after it.
     */
    private val nav = NavHelper(root, Transitions.coverHorizontal)
}
