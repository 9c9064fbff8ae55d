/*
 * Converts between the library's date and time types and java.util Calendar and Date, building
 * every Calendar in the shared javaLocale. It also maps TimeUnit to Calendar fields and to ICU
 * relative-date units. Calendar months are 0-based, so conversions subtract 1 going in and add 1
 * coming out. Conversions that take a library TimeZone require a JavaTimeZone.
 */
@file:JvmName("JvmTimeKt")

package fr.evralix.stdlib.common.jvm

import android.icu.text.RelativeDateTimeFormatter
import fr.evralix.stdlib.Day
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.Month
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.ZonedDateTime
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Must be assigned before any Calendar-building function here runs; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var javaLocale: Locale

fun TimeOfDay.toJavaDate(): Date = toCalendar().time
fun Date.asInstant(): Instant = Instant(time)
fun LocalDateTime.toJavaDate(): Date = toCalendar().time
fun LocalDate.toJavaDate(): Date = toCalendar().time

fun Calendar.toLocalDate() = LocalDate(Year(get(Calendar.YEAR)), Month(get(Calendar.MONTH) + 1), Day(get(Calendar.DAY_OF_MONTH)))

/**
 * The six-argument set leaves MILLISECOND at the value taken from the current time by getInstance,
 * so it is zeroed separately.
 */
fun LocalDate.toCalendar(): Calendar = Calendar.getInstance(javaLocale).apply {
	set(year.asInt, month.asInt - 1, day.asInt, 0, 0, 0)
	set(GregorianCalendar.MILLISECOND, 0)
}

fun LocalDateTime.toCalendar(): Calendar = Calendar.getInstance(javaLocale).apply {
	set(year.asInt, month.asInt - 1, day.asInt, hour.asInt, minute.asInt, second.asInt)
	set(GregorianCalendar.MILLISECOND, 0)
}

/**
 * The zone is cast to JavaTimeZone, so any other TimeZone implementation throws
 * ClassCastException.
 */
fun ZonedDateTime.toCalendar(): Calendar = local.toCalendar().apply { timeZone = (this@toCalendar.timeZone as JavaTimeZone).javaTimeZone }

/**
 * A fixed date, January 1 2010 (month 1 - 1 = 0), is used so that only the hour, minute and second
 * fields vary.
 */
fun TimeOfDay.toCalendar(): Calendar = Calendar.getInstance(javaLocale).apply {
	set(2010, 1 - 1, 1, hour.asInt, minute.asInt, second.asInt)
	set(GregorianCalendar.MILLISECOND, 0)
}

fun Instant.toCalendar(timeZone: TimeZone) = Calendar.getInstance(javaLocale).apply {
	this.timeZone = (timeZone as JavaTimeZone).javaTimeZone
	timeInMillis = epochMs
}

/**
 * HOUR_OF_DAY gives 0 to 23, and MONTH + 1 turns Calendar's 0-based month into the library's
 * 1-based one.
 */
fun Calendar.toLocalDateTime() = LocalDateTime(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH), get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND))
fun Calendar.toZonedLocalDateTime() = ZonedDateTime(toLocalDateTime(), JavaTimeZone(timeZone))

val fr.evralix.stdlib.TimeUnit.calendarField: Int
	get() = when (this) {
		fr.evralix.stdlib.TimeUnit.MILLISECOND -> Calendar.MILLISECOND
		fr.evralix.stdlib.TimeUnit.SECOND      -> Calendar.SECOND
		fr.evralix.stdlib.TimeUnit.MINUTE      -> Calendar.MINUTE
		// Calendar.HOUR is the 12-hour-clock field, unlike the HOUR_OF_DAY field read by
		// toLocalDateTime.
		fr.evralix.stdlib.TimeUnit.HOUR        -> Calendar.HOUR
		fr.evralix.stdlib.TimeUnit.DAY         -> Calendar.DAY_OF_MONTH
		fr.evralix.stdlib.TimeUnit.WEEK        -> Calendar.WEEK_OF_YEAR
		fr.evralix.stdlib.TimeUnit.MONTH       -> Calendar.MONTH
		fr.evralix.stdlib.TimeUnit.YEAR        -> Calendar.YEAR
	}

/** The unit of relative dates ("in 3 days"), null for milliseconds, which have none. */
val fr.evralix.stdlib.TimeUnit.relativeTimeUnit: RelativeDateTimeFormatter.RelativeUnit?
	get() = when (this) {
		fr.evralix.stdlib.TimeUnit.MILLISECOND -> null
		fr.evralix.stdlib.TimeUnit.SECOND      -> RelativeDateTimeFormatter.RelativeUnit.SECONDS
		fr.evralix.stdlib.TimeUnit.MINUTE      -> RelativeDateTimeFormatter.RelativeUnit.MINUTES
		fr.evralix.stdlib.TimeUnit.HOUR        -> RelativeDateTimeFormatter.RelativeUnit.HOURS
		fr.evralix.stdlib.TimeUnit.DAY         -> RelativeDateTimeFormatter.RelativeUnit.DAYS
		fr.evralix.stdlib.TimeUnit.WEEK        -> RelativeDateTimeFormatter.RelativeUnit.WEEKS
		fr.evralix.stdlib.TimeUnit.MONTH       -> RelativeDateTimeFormatter.RelativeUnit.MONTHS
		fr.evralix.stdlib.TimeUnit.YEAR        -> RelativeDateTimeFormatter.RelativeUnit.YEARS
	}
