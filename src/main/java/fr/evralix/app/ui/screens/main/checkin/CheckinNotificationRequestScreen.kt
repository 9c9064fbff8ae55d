/*
 * Shows a modal screen that asks the user to pick a morning or evening hour for a daily check-in
 * reminder, then records the choice in local state. Two HourSelector cards write one shared
 * observable selection, and each card redraws from it. The close, decline and OK buttons each
 * complete one Finisher with a different value, and show() waits on it. A null result means the
 * screen was closed, Wrapper(null) means the user declined, and Wrapper(hour) means they accepted
 * after the permission request.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.KwitNotifications
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.invalid
import fr.evralix.applib.nest
import fr.evralix.applib.onClick
import fr.evralix.applib.showModally
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.validating
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Hour
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.Wrapper

class CheckinNotificationRequestScreen(
	session: UiUserSession,
	titleLabel: String,
) : KwitSessionProxyKView(session) {
	// The layout block runs later, once all the views below exist
	override val realView: KView = rootLayoutView {
		closeButton { left = 0f }
		title { left = ClearTheme.stdHMargin }
		declineButton { bottom = ymax!! - ClearTheme.tinyMargin }
		// The stack is built from the bottom up: okButton uses declineButton.top, and the scroller
		// uses okButton.top. So declineButton must be placed first.
		okButton { bottom = declineButton.top - ClearTheme.defaultMargin }
		scroller {
			top = title.bottom + ClearTheme.smallMargin
			bottom = okButton.top - ClearTheme.tinyMargin
			width = xmax!!
		}
	}

	/**
	 * Shared by both selectors. Null means nothing has been picked yet.
	 */
	private var selection: HourSelector? by Var(null)

	private inner class HourSelector(
		val hour: Hour,
		icon: Drawing,
		tint: Color,
		title: (String) -> String,
	) : KwitProxyKView(deps) {

		// The hour becomes a whole-hour TimeOfDay, formatted in short style and passed to the
		// title lambda, which puts it into the localized string.
		private val label = vf.label().text { Text(title(TimeOfDay(hour.asInt, 0, 0).formatted(DateFormatterStyle.SHORT)), fonts.regular16Secondary) }

		// Compares by identity, so at most one selector counts as selected at a time.
		private val isSelected: Boolean by observe { selection === this }
		// A selected card has no outline because it is filled with the tint instead.
		private val stroke: LineStyle by observe { if (isSelected) LineStyle.NONE else LineStyle(3 * PX.pixelsPerDP, tint) }

		// The 70 dp card holds a 40 dp icon square at 15..55 dp and two fixed bars to its right.
		// The icon and bars turn white when the card is selected.
		private val button = vf.drawnImage(intrinsicHeight = 70 * PX.pixelsPerDP) {
			drawRect(bounds, 20 * PX.pixelsPerDP, if (isSelected) tint else c.background, stroke)
			nest(Rect(15 * PX.pixelsPerDP, 15 * PX.pixelsPerDP, 55 * PX.pixelsPerDP, 55 * PX.pixelsPerDP).absolute, icon.tinted(if (isSelected) Color.white else tint))
			drawRect(Rect(70 * PX.pixelsPerDP, 15 * PX.pixelsPerDP, bounds.width - 25 * PX.pixelsPerDP, 23 * PX.pixelsPerDP).absolute, fill = if (isSelected) Color.white else KwitPalette.light)
			drawRect(Rect(70 * PX.pixelsPerDP, 47 * PX.pixelsPerDP, bounds.width * .7f - 10 * PX.pixelsPerDP, 55 * PX.pixelsPerDP).absolute, fill = if (isSelected) Color.white else KwitPalette.light)
		}

		override val realView: LayoutView = vf.layoutView {
			label {}
			button {
				top += ClearTheme.smallMargin
				hmargin = ClearTheme.stdHMargin
			}
		}.onClick { selection = this@HourSelector }
	}

	/**
	 * The result has three states: null when closed, Wrapper(null) when declined, and
	 * Wrapper(hour) when a reminder time is chosen.
	 */
	private val finisher = Finisher<Wrapper<Hour?>?>()
	private val closeButton = vf.backButton(R.string.buttonClose.localized) { finisher.finishWith(null) }
	private val title = vf.label().text { Text(titleLabel, fonts.header(c.dailyCheckin)) }
	private val instructions = vf.label().multiline(true).font(ThemeFonts::regular14Secondary).label(R.string.dailyCheckinNotifRequestDescription.localized + "\n\n" + R.string.dailyCheckinNotifRequestInstructions.localized)
	private val morning = HourSelector(Hour(9), images.morning, KwitPalette.yellow.color) { R.string.dailyCheckinNotifRequestMorning.localized.put("hour", it) }
	private val evening = HourSelector(Hour(19), images.evening, KwitPalette.purple.color) { R.string.dailyCheckinNotifRequestEvening.localized.put("hour", it) }
	private val scroller = vf.scrollable {
		instructions { hmargin = ClearTheme.stdHMargin }
		morning {
			top += ClearTheme.largeMargin
			hmargin = ClearTheme.stdHMargin
		}
		evening {
			top += ClearTheme.largeMargin
			hmargin = ClearTheme.stdHMargin
		}
	}
	/**
	 * The first lambda passes the selection on, or marks the scroller invalid when none is picked.
	 * So the second lambda only runs with a non-null selection.
	 */
	private val okButton = vf.roundedButton(R.string.buttonSetDailyReminder.localized, observe { c.dailyCheckin.color }).validating(
		{ selection ?: invalid(scroller) },
		{ selection ->
			services.notificationsPermission.askForPermissionAndAwaitResponse("dailyCheckin", session)
			// This is reached after the permission request returns. The hour is reported whatever
			// that response was.
			finisher.finishWith(Wrapper(selection.hour))
		}
	)
	private val declineButton = vf.label().text { Text(R.string.buttonNoReminder.localized, fonts.regular12Secondary) }.onClick { finisher.finishWith(Wrapper(null)) }

	suspend fun show() {
		// Clears any earlier pick so the screen opens with nothing selected.
		selection = null
		// Closing returns here without touching any settings.
		val result = showModally(finisher, Transitions.coverHorizontal) ?: return
		val hour = result.value
		// Declining turns the category off, and picking an hour turns it on.
		localState.notifsEnabled(KwitNotifications.Category.dailyCheckin).remAssign(hour != null)
		if (hour != null) {
			// Only set when an hour was picked. Declining keeps the previously stored time.
			localState.dailyCheckinReminderTimeOfDay = TimeOfDay(hour.asInt, 0, 0)
		}
	}
}
