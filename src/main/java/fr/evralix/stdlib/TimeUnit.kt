package fr.evralix.stdlib

/**
 * Units of time, longest first: [Period] splits a length greedily in this order.
 * [maxMillis] is the longest a unit can last on a calendar (a day with a daylight-saving change,
 * a 31-day month, a leap year), so a count of them never overshoots.
 */
enum class TimeUnit(@JvmField val millis: Long, @JvmField val maxMillis: Long) {
	YEAR(YEAR_MILLIS, YEAR_MILLIS_MAX),
	MONTH(MONTH_MILLIS, MONTH_MILLIS_MAX),
	WEEK(WEEK_MILLIS, WEEK_MILLIS + HOUR_MILLIS),
	DAY(DAY_MILLIS, DAY_MILLIS_MAX),
	HOUR(HOUR_MILLIS, HOUR_MILLIS_MAX),
	MINUTE(MINUTE_MILLIS, MINUTE_MILLIS),
	SECOND(SECOND_MILLIS, SECOND_MILLIS),
	MILLISECOND(1, 1);

	/** [count] of this unit. */
	operator fun invoke(count: Long) = Duration(count, this)

	companion object {
		@JvmField val values: List<TimeUnit> = entries
	}
}
