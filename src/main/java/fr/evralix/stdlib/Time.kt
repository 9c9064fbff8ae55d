/*
 * Defines millisecond constants for calendar units and builds Period values from raw milliseconds,
 * per-unit maps or count arrays, collapsing to one Duration when only one unit is set. Number
 * extensions turn counts into Durations, and small helpers convert java.time values into the local
 * Instant and Duration types.
 */
package fr.evralix.stdlib

import fr.evralix.stdlib.TimeUnit.*
import kotlin.math.roundToLong

const val SECOND_MILLIS = 1000L
const val MINUTE_MILLIS = 60 * SECOND_MILLIS
const val HOUR_MILLIS = 60 * MINUTE_MILLIS
const val DAY_MILLIS = 24 * HOUR_MILLIS
/**
 * One day plus one hour, 90,000,000 ms; the other _MAX constants likewise add one smaller unit, so
 * the month maximum is 31 days and the year maximum 366 days.
 */
const val DAY_MILLIS_MAX = DAY_MILLIS + 1 * HOUR_MILLIS

val ONE_DAY = Duration(1, DAY)
const val WEEK_MILLIS = 7 * DAY_MILLIS
const val MONTH_MILLIS = 30 * DAY_MILLIS
const val YEAR_MILLIS = 365 * DAY_MILLIS
const val MONTH_MILLIS_MAX = MONTH_MILLIS + 1 * DAY_MILLIS
const val YEAR_MILLIS_MAX = YEAR_MILLIS + 1 * DAY_MILLIS

const val HOUR_MILLIS_MAX = HOUR_MILLIS + MINUTE_MILLIS
const val SECONDS_PER_DAY = 86400

val HOURS = (0..23).map { h -> Hour(h) }
val MINUTES = (0..59).map { m -> Minute(m) }
val SECONDS = (0..59).map { s -> Second(s) }

val YearMonth.maxDay get() = platform.maxDay(this)
inline val YearMonth.daysInMonth get() = maxDay
fun Long.toInstant() = Instant(this)
inline val ZonedDateTime.daysInMonth get() = yearMonth.daysInMonth

inline val java.time.Instant.kwit get() = Instant(toEpochMilli())

/**
 * Walks units in TimeUnit.values order; each unit listed in units takes as many whole units as fit
 * and passes the remainder on, so milliseconds left under the last chosen unit are dropped.
 */
fun Period(millis: Long, units: List<TimeUnit>): Period {
	var millis = millis
	val ms = LongArray(TimeUnit.values.size)
	for (i in TimeUnit.values.indices) {
		val unit = TimeUnit.values[i]
		if (unit in units) {
			ms[i] = millis / unit.millis
			millis -= ms[i] * unit.millis
		}
	}
	return Period(ms)
}

/**
 * A single entry becomes a Duration even when its count is zero; an empty map gives a PeriodImpl
 * of all zeros.
 */
fun Period(map: Map<TimeUnit, Long>): Period =
	if (map.size == 1) Duration(map.values.first(), map.keys.first())
	else run {
		val counts = LongArray(TimeUnit.values.size)
		for ((unit, count) in map)
			counts[unit.ordinal] = count
		PeriodImpl(counts)
	}
/**
 * All zeros give Duration.ZERO, and exactly one non-zero slot becomes a Duration of that unit.
 */
fun Period(counts: LongArray): Period {
	val nonZeroCount = counts.count { it != 0L }
	return when (nonZeroCount) {
		0 -> Duration.ZERO
		1 -> {
			var i = 0
			while (counts[i] == 0L) i++
			Duration(counts[i], TimeUnit.values[i]) }
		else -> PeriodImpl(counts)
	}
}

inline val Int.years get() = toLong().years
inline val Long.years get() = Duration(this, YEAR)

inline val Int.months get() = toLong().months
inline val Long.months get() = Duration(this, MONTH)
/**
 * Converted to whole days and truncated toward zero, so fractions of a day are lost.
 */
inline val Double.months get() = Duration((this * MONTH.millis / DAY.millis).toLong(), DAY)

inline val Int.weeks get() = toLong().weeks
inline val Long.weeks get() = Duration(this, WEEK)
/**
 * Rounded to the nearest day: 1.5 weeks is 10.5 days and becomes 11.
 */
inline val Double.weeks get() = Duration((7 * this).roundToLong(), DAY)

inline val Int.days get() = toLong().days
inline val Long.days get() = Duration(this, DAY)
inline val Double.days get() = Duration((this * DAY.millis / HOUR.millis).toLong(), HOUR)

inline val Int.hours get() = toLong().hours
inline val Long.hours get() = Duration(this, HOUR)

inline val Int.minutes get() = toLong().minutes
inline val Long.minutes get() = Duration(this, MINUTE)

inline val Int.seconds get() = toLong().seconds
inline val Long.seconds get() = Duration(this, SECOND)

inline val Int.ms get() = toLong().ms
inline val Long.ms get() = Duration(this, MILLISECOND)

inline val java.time.Duration.decimalSeconds get() = toMillis() / 1000.0
inline val Number.durationSeconds get() = java.time.Duration.ofMillis((toDouble() * 1000L).roundToLong())
inline operator fun java.time.Duration.plus(other: java.time.Duration) = plus(other)

// The same durations, in the call form some callers use.
@JvmName("secondsOf") fun getSeconds(count: Int) = count.seconds
@JvmName("minutesOf") fun getMinutes(count: Int) = count.minutes
@JvmName("hoursOf") fun getHours(count: Int) = count.hours
@JvmName("msOf") fun getMs(count: Int) = count.ms
@JvmName("kwitOf") fun getKwit(instant: java.time.Instant) = instant.kwit
