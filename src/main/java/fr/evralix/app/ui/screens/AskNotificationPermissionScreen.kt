/*
 * Shows a modal invitation to turn on notifications, worded by a source tag that also goes to
 * analytics and to the permission request. A card holding a title, an explanation and a button
 * sits centred over a confetti background, with a "not now" text button near the bottom. The card
 * button (after the permission request), the "not now" button and back press all complete the
 * shared finisher, which ends the wait in maybeShowAndAwait.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.showModally
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish

class AskNotificationPermissionScreen (
	session: UiUserSession,
	private val source: String
) : KwitSessionProxyKView(session) {

	private val card: DrawnCardView = run {
		// Goal-related sources get a dedicated title
		val title = vf.label()(ThemeFonts::bold14)(
			if (source != "goalUnlocked" && source != "diary") R.string.notifRequestTitle.getLocalized()
			else R.string.notifRequestGoalTitle.getLocalized()
		)
		val content = vf.label()
			.multiline(true)
			.font { fonts.regular14.spacing(4 * PX.pixelsPerDP * PX.fontZoomFactor) }
			.label(R.string.notifRequestExplanation.getLocalized())
		val button = vf.roundedButton(R.string.buttonLetsGo.getLocalized()) {
			// The request runs before the finisher completes, so the screen closes only once this
			// call returns.
			services.notificationsPermission.askForPermissionAndAwaitResponse(source, session)
			finisher.finish()
		}
		vf.cardView {
			title.at {}
			content.at {
				top += ClearTheme.largeMargin
				// Gives the multiline explanation the card's full width to wrap within.
				width = xmax!!
			}
			button {
				top += ClearTheme.largeMargin
			}
		}
	}

	private val notNow = vf.button()(R.string.buttonNotNow.getLocalized())
		.applyClearStyle()
		.onClick { finisher.finish() }

	override val realView: KView = rootLayoutView {
		card {
			hmargin = ClearTheme.stdHMargin
			// Half the root height, so the card is centred vertically.
			centerY = ymax!! / 2f
		}
		notNow {
			bottom = ymax!! - ClearTheme.paddingBelowTextButton
		}
	}.onBackPressed { finisher.finish() }.withBackground(constant(Drawing {
		t.images.background.draw(this)
		t.images.confettisBackground.draw(this)
	}))

	private val finisher = Finisher<Unit>()

	/**
	 * Returns false without showing or logging when no request is needed; otherwise suspends until
	 * the finisher completes and returns true.
	 */
	suspend fun maybeShowAndAwait(): Boolean {
		if (!services.shouldAskNotificationPermission) return false
		KwitAppAnalytics.instance.logNotificationsInvitationOpened(source)
		showModally(finisher, Transitions.coverVertical)
		KwitAppAnalytics.instance.logNotificationsInvitationDismissed(source)
		return true
	}
}
