/*
 * Defines an observable clock whose comparisons against instants read through getIsAfterObs. This
 * lets callers depend on time passing.
 */
package fr.evralix.stdlib.obs

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.ZonedDateTime

@NotObservable
interface Now: Comparable<Instant> {
	fun getIsAfterObs(date: Instant): Obs<Boolean>
	val today: Obs<LocalDate>
	val currentMinute: Obs<Instant>
	val currentSecond: Obs<Instant>
	fun getCurrentEnclosingPeriod(unit: TimeUnit): Obs<ZonedDateTime.Range>
	val notObservable: Instant

	fun isAfter(date: Instant) = getIsAfterObs(date).get()
	/**
	 * Never returns 0. An instant that isAfter reports false for compares as later than now.
	 */
	override fun compareTo(other: Instant) = if (isAfter(other)) 1 else -1

	fun forceObservableRefreshAt(date: Instant?) {
		// The value is discarded; only the read matters. A null date reads nothing.
		if (date != null) getIsAfterObs(date).get()
	}
}

fun Instant.Range.contains(now: Now): Boolean {
	// True when now is after from and not after to.
	return now.isAfter(from) && !now.isAfter(to)
}
