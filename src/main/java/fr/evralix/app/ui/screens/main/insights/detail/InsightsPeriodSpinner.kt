/*
 * Lets the user step a reference date backward or forward by one time unit and shows a label for
 * the period that contains it. The reference date is a shared Var that the two buttons and reset
 * write to, while the label and the derived period read from it. The previous button may open a
 * paywall before it moves, and the next button will not move past the end of the period that
 * contains now. The exposed period is the range around the reference date at the current unit.
 */
package fr.evralix.app.ui.screens.main.insights.detail

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.drawing.padded
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.PaywallSource
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe

class InsightsPeriodSpinner(session: UiUserSession, private val timeUnit: Obs<out TimeUnit>, val referenceDate: Var<ZonedDateTime>) : KwitSessionProxyKView(session) {
	private val buttonPadding = Margin(vertical = 7 * PX.pixelsPerDP, horizontal = 12 * PX.pixelsPerDP)
	/**
	 * The padding widens the touch area around the chevron, and the left offset subtracts it so
	 * the icon itself lines up with the standard margin.
	 */
	private val previousButton: DrawingView = vf.image { (images.disclosureReverse tinted c.secondaryText).padded(buttonPadding) }.onClick {
		// Going back further than the last week of daily data needs the statistics feature or premium
		if (timeUnit() != TimeUnit.DAY || (referenceDate().localDate + 1.weeks) < now.today())
			// A partnership that unlocks statistics skips the paywall, and if premium is still
			// missing the date stays as it is. For example, with DAY and a reference 3 days ago, 3
			// days ago plus 7 is not before today, so the step is free; at 8 days ago it is gated.
			if (model.partnership?.unlocksStatisticsFeature != true)
				if (!ensurePremiumWithPaywall(PaywallSource.stats))
					return@onClick
		referenceDate %= referenceDate().minus(Duration(1, timeUnit()))
	}
	private val nextButton: DrawingView = vf.image { (images.disclosure tinted c.secondaryText).padded(buttonPadding) }.onClick {
		val nextReferenceDate = referenceDate() + Duration(1, timeUnit())
		// The step is only taken if it stays within the period that contains now, so with WEEK and
		// a reference in the current week, one week ahead falls past the week's end and nothing
		// changes.
		if (ZonedDateTime.now().enclosingRange(timeUnit()).endInclusive >= nextReferenceDate)
			referenceDate %= nextReferenceDate
	}
	private val periodLabel: Label = vf.label()(ThemeFonts::regular14Secondary).label {
		val date = referenceDate()
		when (timeUnit()) {
			// For today's date the label shows the localized today string instead of a date, and
			// MONTH drops the year only within the current year; sub-day units show no text.
			TimeUnit.DAY -> if (date.localDate == now.today()) getLocalized(R.string.commonToday) else locale.format(date.localDate, DateFormatterStyle.MEDIUM)
			TimeUnit.WEEK -> { val weekRange = date.enclosingWeek(); locale.format(weekRange.from, DateFormatterStyle.MEDIUM) + " — " + locale.format(weekRange.to, DateFormatterStyle.MEDIUM) }
			TimeUnit.MONTH -> if (date.year == now.today().year) locale.formatMonth(date.month) else locale.formatYearMonth(date.yearMonth)
			TimeUnit.YEAR -> locale.formatYear(date.year)
			TimeUnit.HOUR -> ""
			TimeUnit.MINUTE -> ""
			TimeUnit.SECOND -> ""
			TimeUnit.MILLISECOND -> ""
		}
	}
	fun reset() {
		referenceDate %= ZonedDateTime.now()
	}

	override val realView: LayoutView = vf.layoutView {
		previousButton { left = ClearTheme.stdHMargin - buttonPadding.left }
		nextButton {
			// Mirrors the left offset so the right chevron sits on the standard right margin.
			right = this@layoutView.xmax!! - ClearTheme.stdHMargin + buttonPadding.right
			top = previousButton.top
		}
		periodLabel.at {
			left = previousButton.right
			right = nextButton.left
		}
		alignCenterY(previousButton, periodLabel, nextButton)
	}
	/**
	 * This is recomputed whenever referenceDate or timeUnit changes.
	 */
	val period by observe { referenceDate().enclosingRange(timeUnit()) }
}
