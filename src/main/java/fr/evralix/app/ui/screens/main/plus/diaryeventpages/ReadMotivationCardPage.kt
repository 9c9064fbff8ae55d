/*
 * Shows one motivation card drawn from the model, laid out above a close button, and hands the
 * card id back to a caller-supplied continuation when the page is closed. setup picks the next
 * card into motivationCard, which the card view reads through a lambda. show stores that
 * continuation in then, logs the drawing with its source and navigates to the page. The button
 * calls then with the card id, so show must run before the button can be used.
 * drawAndShowCardStandalone chains these steps for a lone drawing, then records it, closes, may
 * show a dialog and notifies review.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.MotivationCardView
import fr.evralix.app.ui.views.QuickDialogs
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.MotivationCard
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var

class ReadMotivationCardPage(session: UiUserSession) : KwitSessionProxyKView(session) {

	/**
	 * Starts as MotivationCard[1] until setup replaces it with the model's next card.
	 */
	var motivationCard: MotivationCard by Var(MotivationCard[1])
	private val motivation: MotivationCardView = vf.motivationCard(session, 1f) { motivationCard }
	/**
	 * Pressing back acts like a click, so both pass the current card id to the stored
	 * continuation.
	 */
	private val button: Button = vf.closeButton {
		then(motivationCard.id)
	}.onBackIsLikeOnClick()
	override val realView: LayoutView = rootLayoutView {
		// The button is placed first because the card's area below uses button.top as its lower
		// edge.
		val buttonPositioner = _internalGetOrPutPositioner(button)
		try {
			buttonPositioner.bottom = ymax!! - ClearTheme.defaultMargin
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(buttonPositioner)
		val motivationPositioner = _internalGetOrPutPositioner(motivation)
		try {
			// The card fits inside the margin-inset area between the screen top and the button,
			// shrunk to 85% around its center.
			motivationPositioner.bounds = motivation.realView.fitIn(
				Rect(
					ClearTheme.defaultMargin,
					ClearTheme.defaultMargin,
					xmax!! - ClearTheme.defaultMargin,
					button.top - ClearTheme.defaultMargin
				)
					.zoomAroundCenter(.85f)
			)
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(motivationPositioner)
	}

	private lateinit var then: suspend (Int) -> Unit

	fun setup(): MotivationCard {
		motivationCard = model.nextMotivationCard()
		return motivationCard
	}

	suspend fun drawAndShowCardStandalone(
		showQuickDialog: Boolean, source: String,
		close: suspend () -> Unit
	) {
		// The drawn card is kept here so the continuation records this exact card.
		val card = setup()

		show(Transitions.coverVertical, source) {
			editor.drewMotivationCardAlone(card)
			close()
			if (showQuickDialog) {
				QuickDialogs(session).maybeShowOnboardingDialogForShake(false)
			}
			deps.review.motivationCardShown()
		}
	}

	suspend fun show(transition: Transition, source: String, then: suspend (Int) -> Unit) {
		this.then = then
		KwitAppAnalytics.getInstance().logMotivationCardDrawn(motivationCard.id, source)
		display.navigate(this, transition)
	}

}
