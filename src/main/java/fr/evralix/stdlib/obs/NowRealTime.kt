/*
 * Provides observables driven by the wall clock: today's date, the current second and minute, and
 * the period enclosing the current time for a given unit. Each `observe` block reads the clock and
 * passes the next boundary instant to `forceObservableRefreshAt`. The "is after" flags are Vars
 * kept in `isAfterObsList`; main-scope coroutines set them to true once their date arrives.
 */
package fr.evralix.stdlib.obs

import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.days
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.extensions.delayUntil
import fr.evralix.stdlib.extensions.launchMain

object NowRealTime : Now {
	// Sorted by descending date
	private val isAfterObsList = mutableListOf<Dated<Var<Boolean>>>()

	override val today = observe {
		val time = ZonedDateTime.now()
		// This is the next midnight, when the date changes.
		val instant = (time.atMidnight() + 1.days).instant
		logger.debug { internalLogMessage("[#NOW] Will refresh now.today at", instant) }
		forceObservableRefreshAt(instant)
		val date = time.localDate
		logger.debug { internalLogMessage("[#NOW] Updated today", date) }
		date
	}

	override val currentSecond: Obs<Instant> = newCurrent(TimeUnit.SECOND)
	override val currentMinute: Obs<Instant> = newCurrent(TimeUnit.MINUTE)

	private val enclosing = cached<TimeUnit, Obs<ZonedDateTime.Range>> { unit ->
		observe {
			val range = ZonedDateTime.now().enclosingRange(unit)
			// One millisecond past the range end, so the next evaluation falls in the following
			// range.
			forceObservableRefreshAt(range.to.instant + 1.ms)
			range
		}
	}

	override fun getCurrentEnclosingPeriod(unit: TimeUnit): Obs<ZonedDateTime.Range> = enclosing(unit)

	private fun newCurrent(timeUnit: TimeUnit) = observe {
		val instant = Instant.nowEpoch()
		val millis = timeUnit.millis
		// Integer division truncates to the start of the unit. For example, 125_400 ms in seconds
		// gives 125_000, with the refresh at 126_001.
		val epochThatShouldBeRounded = instant / millis * millis
		forceObservableRefreshAt(Instant(epochThatShouldBeRounded + millis + 1))
		Instant(epochThatShouldBeRounded)
	}

	override val notObservable get() = Instant.now()

	override fun getIsAfterObs(date: Instant): Obs<Boolean> {
		// Dates already passed get the shared constant and are not stored.
		if (Instant.now() > date) return Const.TRUE
		var i = 0
		while (i < isAfterObsList.size) {
			val dated = isAfterObsList[i]
			if (dated.date == date) return dated.value
			// The list is in descending order, so the first smaller date is the insert point. With
			// [30, 20, 10] and 25, the loop stops at i = 1, giving [30, 25, 20, 10].
			if (dated.date <= date) break
			i++
		}
		val result = Var(false)
		isAfterObsList.add(i, Dated(date, result))
		launchMain {
			delayUntil(date)
			result.remAssign(true)
		}
		return result
	}

	fun update() {
		logger.debug { "[#NOW] Asked for update" }
		launchMain {
			// Goes from the earliest date, waiting in one coroutine for each flag still false.
			for (v in isAfterObsList.reversed()) if (!v.value.get()) {
				delayUntil(v.date)
				v.value.remAssign(true)
			}
		}
	}
}
