/*
 * Extension helpers on Instant that turn it into a zoned date-time, then read fields, compare
 * calendar positions, move to the start or end of a calendar period, add amounts, or format it.
 * Some helpers convert with the imported atZone() and others with ZoneId.systemDefault(), so each
 * result depends on the zone that helper uses. The ChronoUnit overload of adding maps the unit to
 * a field through a private mapping, then calls the ChronoField overload, which adds the field's
 * base unit.
 */
package fr.evralix.android.extensions.other

import fr.evralix.applib.android.atZone
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.time.temporal.TemporalField

val Instant.hour get() = this.atZone().hour

val Instant.minute get() = this.atZone().minute

val Instant.second get() = this.atZone().second

fun Instant.isBetween(startDate: Instant, endDate: Instant, includeBounds: Boolean = false): Boolean {
	// bounds are inclusive only when includeBounds is set
	return if (includeBounds) startDate <= this && this <= endDate else startDate < this && this < endDate
}

fun Instant.isInFuture(): Boolean {
	return this > Instant.now()
}

fun Instant.isInPast(): Boolean {
	return this < Instant.now()
}

/**
 * Both sides are calendar dates in the system default zone, so the same instant can count as today
 * in one zone and as tomorrow in another.
 */
fun Instant.isInToday(): Boolean {
	return this.atZone(ZoneId.systemDefault()).toLocalDate() == LocalDate.now()
}

fun Instant.isInYesterday(): Boolean {
	return this.atZone(ZoneId.systemDefault()).toLocalDate() == LocalDate.now().minusDays(1)
}

val Instant.iso8601String get() = DateTimeFormatter.ISO_INSTANT.format(this)

fun Instant.isSameDay(other: Instant): Boolean {
	return this.atZone(ZoneId.systemDefault()).toLocalDate() == other.atZone(ZoneId.systemDefault()).toLocalDate()
}

/**
 * The year is checked too, so March of two different years is not the same month.
 */
fun Instant.isSameMonth(other: Instant): Boolean {
	val time = this.atZone(ZoneId.systemDefault())
	val date2 = other.atZone(ZoneId.systemDefault())
	return time.month == date2.month && time.year == date2.year
}

fun Instant.isSameYear(other: Instant): Boolean {
	return this.atZone(ZoneId.systemDefault()).year == other.atZone(ZoneId.systemDefault()).year
}

/**
 * Returns the first instant of the period that holds this one, or null for fields not listed. For
 * example, Wednesday 14:30:15.5 with ALIGNED_WEEK_OF_YEAR gives the Monday before it at 00:00:00.
 */
fun Instant.beginning(component: ChronoField): Instant? {
	// drop sub-second precision
	var time = this.atZone().withNano(0)

	time = when (component) {

		// Second-level fields need no change beyond the nano reset already done.
		ChronoField.SECOND_OF_DAY,
		ChronoField.SECOND_OF_MINUTE,
		ChronoField.INSTANT_SECONDS,
		ChronoField.OFFSET_SECONDS,
		-> time


		ChronoField.MINUTE_OF_DAY,
		ChronoField.MINUTE_OF_HOUR, // Minute of hour, from 0 to 59.
		-> time.withSecond(0)

		ChronoField.HOUR_OF_DAY, // Hour of the day, from 0 to 23.
		ChronoField.HOUR_OF_AMPM, // Hour within the AM/PM, from 0 to 11.
		ChronoField.CLOCK_HOUR_OF_AMPM, // Clock hour within the AM/PM, from 1 to 12.
		ChronoField.CLOCK_HOUR_OF_DAY, // Clock hour within the day, from 1 to 24.
		-> time.withMinute(0).withSecond(0)

		ChronoField.ALIGNED_WEEK_OF_YEAR,
		ChronoField.ALIGNED_WEEK_OF_MONTH, // weeks start on Monday
		-> time.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).with(LocalTime.MIN)

		ChronoField.MONTH_OF_YEAR,
		ChronoField.PROLEPTIC_MONTH, // Year*12 + MonthOfYear-1
		-> ZonedDateTime.of(time.year, time.monthValue, 1, 0, 0, 0, 0, time.zone)

		ChronoField.YEAR,
		ChronoField.YEAR_OF_ERA,
		-> ZonedDateTime.of(time.year, 1, 1, 0, 0, 0, 0, time.zone)

		else -> return null
	}
	return time.toInstant()
}

/**
 * Works like beginning but returns the last nanosecond of the period, and it keeps the original
 * nanoseconds only for the second-level fields. For example, 14 Feb 2023 10:00 with MONTH_OF_YEAR
 * gives 28 Feb 2023 23:59:59.999999999.
 */
fun Instant.end(component: ChronoField): Instant? {
	val originalTime = this.atZone()
	val adjustedTime = when (component) {

		ChronoField.SECOND_OF_DAY,
		ChronoField.SECOND_OF_MINUTE,
		ChronoField.INSTANT_SECONDS,
		ChronoField.OFFSET_SECONDS,
		-> originalTime.withNano(999999999)

		ChronoField.MINUTE_OF_DAY,
		ChronoField.MINUTE_OF_HOUR, // Minute of hour, from 0 to 59.
		-> originalTime.withSecond(59).withNano(999999999)

		ChronoField.HOUR_OF_DAY, // Hour of the day, from 0 to 23.
		ChronoField.HOUR_OF_AMPM, // Hour within the AM/PM, from 0 to 11.
		ChronoField.CLOCK_HOUR_OF_AMPM, // Clock hour within the AM/PM, from 1 to 12.
		ChronoField.CLOCK_HOUR_OF_DAY, // Clock hour within the day, from 1 to 24.
		-> originalTime.withMinute(59).withSecond(59).withNano(999999999)

		ChronoField.ALIGNED_WEEK_OF_YEAR,
		ChronoField.ALIGNED_WEEK_OF_MONTH, // weeks end on Sunday
		-> originalTime.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).with(LocalTime.MAX)

		ChronoField.MONTH_OF_YEAR,
		ChronoField.PROLEPTIC_MONTH, // Year*12 + MonthOfYear-1
		-> originalTime.with(TemporalAdjusters.lastDayOfMonth()).with(LocalTime.MAX)

		ChronoField.YEAR,
		ChronoField.YEAR_OF_ERA,
		-> originalTime.with(TemporalAdjusters.lastDayOfYear()).with(LocalTime.MAX)

		else -> return null
	}
	return adjustedTime.toInstant()
}

/**
 * returns true if this date has the same value of [component] as [than]
 * and both are less than one base unit of [component] apart.
 */
fun Instant.inSame(component: TemporalField, than: Instant): Boolean {
	val time1 = this.atZone()
	val date2 = than.atZone()
	// The until check rejects equal values that fall in different larger periods. For example, 10
	// March 2023 and 10 March 2024 share MONTH_OF_YEAR 3, but they are 12 months apart, so the
	// result is false.
	return time1.getLong(component) == date2.getLong(component) && time1.until(date2, component.baseUnit) == 0L
}

/**
 * Epoch milliseconds as a decimal string.
 */
val Instant.firEpoch get() = this.toEpochMilli().toString()

/**
 * Adds the field's base unit, not the field itself: DAY_OF_YEAR adds days and ALIGNED_WEEK_OF_YEAR
 * adds weeks. The sum is computed in the system default zone.
 */
fun Instant.adding(granularity: ChronoField, value: Int): Instant =
		this.atZone(ZoneId.systemDefault()).plus(value.toLong(), granularity.baseUnit).toInstant()

fun Instant.adding(granularity: ChronoUnit, value: Int): Instant =
		this.adding(granularity.toChronoField(), value)

/**
 * Each branch returns a field whose base unit is the same unit, so adding(ChronoUnit) adds exactly
 * that unit. Units with no matching field here throw.
 */
private fun ChronoUnit.toChronoField() = when (this) {
	ChronoUnit.NANOS -> ChronoField.NANO_OF_DAY
	ChronoUnit.MICROS -> ChronoField.MICRO_OF_DAY
	ChronoUnit.MILLIS -> ChronoField.MILLI_OF_DAY
	ChronoUnit.SECONDS -> ChronoField.SECOND_OF_DAY
	ChronoUnit.MINUTES -> ChronoField.MINUTE_OF_DAY
	ChronoUnit.HOURS -> ChronoField.HOUR_OF_DAY
	ChronoUnit.DAYS -> ChronoField.DAY_OF_YEAR
	ChronoUnit.WEEKS -> ChronoField.ALIGNED_WEEK_OF_YEAR
	ChronoUnit.MONTHS -> ChronoField.MONTH_OF_YEAR
	ChronoUnit.YEARS -> ChronoField.YEAR
	ChronoUnit.HALF_DAYS,
	ChronoUnit.DECADES,
	ChronoUnit.CENTURIES,
	ChronoUnit.MILLENNIA,
	ChronoUnit.ERAS,
	ChronoUnit.FOREVER,
	-> {
		throw UnsupportedOperationException()
	}
}

/**
 * Uses a localized pattern for the given style, in the system default zone.
 */
fun Instant.dateTimeString(style: FormatStyle): String =
		this.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofLocalizedDateTime(style))

fun Instant.dateString(style: FormatStyle): String =
		this.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofLocalizedDate(style))
