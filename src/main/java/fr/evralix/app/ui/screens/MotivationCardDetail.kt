/*
 * Shows one motivation card full screen, with a close button under it. showModal puts the card
 * into an observable Var that the card view reads through card::get. It then shows root through a
 * NavHelper with a horizontal cover transition. The close button, which also handles back, calls
 * nav.goBack.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.model.MotivationCard
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var

class MotivationCardDetail(session: UiUserSession) : KwitBaseSessionShortcuts(session) {

    // Close button at the bottom, card fitted in the space above it
    private val root = rootLayoutView {
        val closeButtonPositioner = _internalGetOrPutPositioner(closeButton)
        try {
            // A null ymax or any other failure goes to assertionFailed, and layout goes on to the
            // card.
            closeButtonPositioner.bottom = ymax!! - ClearTheme.defaultMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(closeButtonPositioner)
        // The close button is finished first, so closeButton.top is ready here as the bottom edge
        // of the card's space.
        val motivationPositioner = _internalGetOrPutPositioner(motivation)
        try {
            // The space inside the margins is shrunk to 85% around its center, and the card is
            // fitted within it.
            motivationPositioner.bounds = motivation.realView.fitIn(Rect(
                left = ClearTheme.defaultMargin,
                top = ClearTheme.defaultMargin,
                right = xmax!! - ClearTheme.defaultMargin,
                bottom = closeButton.top - ClearTheme.defaultMargin)
                .zoomAroundCenter(0.85f))
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(motivationPositioner)
    }.named("MotivationCardDetail")

    private val nav: NavHelper = NavHelper(root, Transitions.coverHorizontal)
    private val card = Var(MotivationCard.placeholder)
    private val motivation = vf.motivationCard(session, 1f, card::get)
    private val closeButton = vf.closeButton { nav.goBack() }.onBackIsLikeOnClick()

    suspend fun showModal(card: MotivationCard) {
        this.card %= card
        nav.show(display.root)
    }
}
