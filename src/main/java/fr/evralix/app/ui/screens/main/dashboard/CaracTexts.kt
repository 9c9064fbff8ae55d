/*
 * Builds styled Text for dashboard statistics, pairing a number in the value font vs with a unit
 * in the unit font us. The font pair is obtained through observe(fonts). Current values are read
 * from the model at a given instant, and projected values are asked of the model for a duration.
 * Durations are shown in the unit chosen by bestTimeUnit unless the caller forces one.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.getUnitString
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Font
import fr.evralix.applib.Text
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DashboardStatisticType.cigarette
import fr.evralix.model.DashboardStatisticType.life
import fr.evralix.model.DashboardStatisticType.money
import fr.evralix.model.DashboardStatisticType.timeSaved
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.TimeUnit.DAY
import fr.evralix.stdlib.TimeUnit.HOUR
import fr.evralix.stdlib.TimeUnit.MILLISECOND
import fr.evralix.stdlib.TimeUnit.MINUTE
import fr.evralix.stdlib.TimeUnit.MONTH
import fr.evralix.stdlib.TimeUnit.SECOND
import fr.evralix.stdlib.TimeUnit.WEEK
import fr.evralix.stdlib.TimeUnit.YEAR
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.months
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.years
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.obs.observe

class CaracTexts(session: UiUserSession, fonts: () -> Pair<Font, Font>) : KwitBaseSessionShortcuts(session) {
	private val fontPair: Pair<Font, Font> by observe(fonts)
	val vs: Font get() = fontPair.first
	val us: Font get() = fontPair.second

	/**
	 * A null saved-money value is shown as zero rather than left blank.
	 */
	private fun moneySavedText(date: Instant) = moneyText(model.savedMoneyAt(date) ?: Money.ZERO)
	/**
	 * The curve value is truncated toward zero by toInt before formatting.
	 */
	private fun cigarettesNotSmokedText(date: Instant) = cigsNotSmokedText(model.unsmokedCigarettesCurveMaintenance[date].toInt())
	private fun moneyText(money: Money) = money.toText(vs, us)
	/**
	 * Produces e.g. "12 " in vs followed by the localized cigarette unit in us.
	 */
	private fun cigsNotSmokedText(cigarettes: Int): Text = Text(cigarettes.formatted() + " ", vs) + Text(R.string.commonCigarettesUnit.localized, us)
	fun durationText(duration: Duration, unit: TimeUnit? = null): Text {
		// With an explicit unit the duration is converted straight to it; otherwise bestTimeUnit
		// chooses the unit.
		val d = duration.run { if (unit == null) bestTimeUnit(this) else convertTo(unit) }
		return Text(d.count.formatted() + " ", vs) + Text(d.getUnitString(), us)
	}

	fun textForProjected(carac: DashboardStatisticType, duration: Duration): Text = when (carac) {
		money -> moneyText(model.projectedSavedMoney(duration))
		cigarette -> cigsNotSmokedText(model.projectedCigarettesNotSmoked(duration))
		life -> durationText(model.projectedLifeGained(duration))
		timeSaved -> durationText(model.projectedTimeSaved(duration))
		// The time statistic has no projected text here and yields an empty Text.
		DashboardStatisticType.time -> Text.EMPTY
	}

	fun textForCurrentNonTime(carac: DashboardStatisticType, date: Instant): Text = when (carac) {
		money -> moneySavedText(date)
		cigarette -> cigarettesNotSmokedText(date)
		// Only money and cigarette have a current-value text here; the other statistics yield an
		// empty Text.
		life, timeSaved, DashboardStatisticType.time -> Text.EMPTY
	}

	companion object {
		/**
		 * Picks a display unit from a starting unit and the duration's size. Sub-day starts choose
		 * SECOND, MINUTE or HOUR, but from 4 days on they defer to the DAY branch, which promotes
		 * to WEEK at 5 weeks, MONTH at 5 months and YEAR at 3 years.
		 */
		private fun nextTimeUnit(currentUnit: TimeUnit, duration: Duration): TimeUnit = when (currentUnit) {
			YEAR -> MONTH
			MONTH -> WEEK
			WEEK -> DAY
			DAY -> when {
			    duration >= 3.years -> YEAR
			    duration >= 5.months -> MONTH
			    duration >= 5.weeks -> WEEK
				else -> DAY
			}
			HOUR, MINUTE, SECOND, MILLISECOND -> when {
			    duration >= 4.days -> nextTimeUnit(DAY, duration)
				duration >= 1.hours -> HOUR
				duration >= 1.minutes -> MINUTE
				else -> SECOND
			}
		}

		/**
		 * Starts from HOUR, so for example 40 minutes gives MINUTE, 2 days gives 48 hours, 10 days
		 * stays in days, and 6 weeks is shown in weeks.
		 */
		@JvmStatic fun bestTimeUnit(duration: Duration): Duration {
			return duration.convertTo(nextTimeUnit(HOUR, duration))
		}
	}
}
