/*
 * Packs a wall-clock date and time into one Long whose decimal digits read yyyyMMddHHmmss. Each
 * field is read back by dividing and taking a remainder by powers of ten, and ordering is a plain
 * Long comparison. The constructors and invoke overloads build the Long by shifting each field two
 * decimal places. copy, enclosingRange and atMidnight rebuild or cut the value in the same way.
 * Anything that needs a zone, such as plus, utcEpochMs and the Range conversions, goes through
 * atZone.
 */
package fr.evralix.stdlib

import kotlin.ranges.ClosedRange

/** Encoded as the decimal digits yyyyMMddHHmmss. */
data class LocalDateTime(@JvmField val asLong: Long): Comparable<LocalDateTime> {
    constructor(str: String): this(str.toLong())
    /**
     * date.asInt holds yyyyMMdd and time.asInt holds HHmmss, so shifting the date six digits joins
     * them: 20240315 and 93045 give 20240315093045.
     */
    constructor(date: LocalDate, time: TimeOfDay): this(date.asInt * 1000000L + time.asInt)

    /**
     * Dividing by 10^10 drops the ten digits MMddHHmmss, so 20240315093045 gives 2024.
     */
    val year: Year get() = Year((asLong / 10000000000).toInt())
    val month: Month get() = Month(((asLong / 100000000) % 100).toInt())
    val day: Day get() = Day(((asLong / 1000000) % 100).toInt())
    val hour: Hour get() = Hour(((asLong / 10000) % 100).toInt())
    val minute: Minute get() = Minute(((asLong / 100) % 100).toInt())
    val second: Second get() = Second((asLong % 100).toInt())

    fun atZone(zone: TimeZone = TimeZone.default) = ZonedDateTime(this@LocalDateTime, zone)

    val localDate get() = LocalDate((asLong / 1000000).toInt())
    val timeOfDay get() = TimeOfDay((asLong % 1000000).toInt())
    val yearMonth get() = YearMonth(year.asInt, month.asInt)

    fun copy(
        year: Year = this@LocalDateTime.year,
        month: Month = this@LocalDateTime.month,
        day: Day = this@LocalDateTime.day,
        hour: Hour = this@LocalDateTime.hour,
        minute: Minute = this@LocalDateTime.minute,
        second: Second = this@LocalDateTime.second
    ) = LocalDateTime(year, month, day, hour, minute, second)

    /**
     * Digits run from the most to the least significant field, so numeric order matches time order
     * when every field is within its range.
     */
    override fun compareTo(other: LocalDateTime) = asLong.compareTo(other.asLong)

    companion object {
        const val LENGTH_IN_CHARACTERS = 14

        operator fun invoke(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): LocalDateTime {
            // Example (2024,3,15,9,30,45): the nested part gives 2024031509, times 10000 is
            // 20240315090000, and adding 3000 and 45 gives 20240315093045.
            return LocalDateTime((((year.toLong() * 100 + month) * 100 + day) * 100 + hour) * 100 * 100 + minute * 100 + second)
        }
        operator fun invoke(year: Year, month: Month, day: Day, hour: Hour, minute: Minute, second: Second) = invoke(year.asInt, month.asInt, day.asInt, hour.asInt, minute.asInt, second.asInt)
        operator fun invoke(date: LocalDate, hour: Hour, minute: Minute, second: Second) = LocalDateTime(((date.asInt * 100L + hour.asInt) * 100L + minute.asInt) * 100L + second.asInt)

        fun now(): LocalDateTime = ZonedDateTime.now().local
    }

    val yyyyMMddHHmmss get() = asLong.toString(10)
    val iso8601String get() = standardString('T')
    val debugString get() = iso8601String
    val rfc3339String get() = standardString(' ')
    override fun toString() = yyyyMMddHHmmss

    private fun standardString(separator: Char): String {
        val yyyyMMddHHmmss = yyyyMMddHHmmss
        // The fixed slices assume the string has exactly LENGTH_IN_CHARACTERS digits, which means
        // a four-digit year.
        val (yyyy, MM, dd) = listOf(0..3, 4..5, 6..7).map { yyyyMMddHHmmss.substring(it) }
        val (HH, mm, ss) = listOf(8..9, 10..11, 12..13).map { yyyyMMddHHmmss.substring(it) }
        return "$yyyy-$MM-$dd${separator}$HH:$mm:$ss"
    }

    /**
     * Long.MIN_VALUE is treated as the absent value and yields null instead of digits.
     */
    fun toStringOrNull() = if (asLong == Long.MIN_VALUE) null else yyyyMMddHHmmss

    val utcEpochMs get() = atZone(TimeZone.default).instant.epochMs

    operator fun rangeTo(until: LocalDateTime) = Range(this, until)
    data class Range(@JvmField val from: LocalDateTime, @JvmField val to: LocalDateTime): ClosedRange<LocalDateTime> {
        override val start: LocalDateTime get() = from
        override val endInclusive: LocalDateTime get() = to
        override fun contains(value: LocalDateTime) = from.asLong <= value.asLong && value.asLong <= to.asLong
        override fun toString() = "$from-$to"
        fun toLocalDateRange() = LocalDate.Range(from.localDate, to.localDate)
        fun toInstantRange(zone: TimeZone = TimeZone.default) = from.atZone(zone).instant..to.atZone(zone).instant
        fun atZone(zone: TimeZone = TimeZone.default) = from.atZone(zone)..to.atZone(zone)
    }

    fun enclosingRange(unit: TimeUnit) = when (unit) {
        TimeUnit.YEAR -> LocalDateTime(year.asInt, 1, 1, 0, 0, 0)..LocalDateTime(year.asInt, 12, 31, 23, 59, 59)
        // The last day comes from yearMonth.maxDay, so the month's length is handled there.
        TimeUnit.MONTH -> LocalDateTime(year.asInt, month.asInt, 1, 0, 0, 0)..LocalDateTime(year.asInt, month.asInt, yearMonth.maxDay.asInt, 23, 59, 59)
        TimeUnit.WEEK -> {
            val enclosingWeek = localDate.enclosingWeek
            LocalDateTime(enclosingWeek.from, Hour(0), Minute(0), Second(0))..LocalDateTime(enclosingWeek.to, Hour(23), Minute(59), Second(59))
        }
        TimeUnit.DAY -> LocalDateTime(year, month, day, Hour(0), Minute(0), Second(0))..LocalDateTime(year, month, day, Hour(23), Minute(59), Second(59))
        TimeUnit.HOUR -> LocalDateTime(year, month, day, hour, Minute(0), Second(0))..LocalDateTime(year, month, day, hour, Minute(59), Second(59))
        TimeUnit.MINUTE -> LocalDateTime(year, month, day, hour, minute, Second(0))..LocalDateTime(year, month, day, hour, minute, Second(59))
        // A second is the finest step this encoding can hold, so the range is this single point,
        // for milliseconds too.
        TimeUnit.SECOND, TimeUnit.MILLISECOND -> this..this
    }

    /**
     * When the values are equal, other is returned.
     */
    fun max(other: LocalDateTime) = if (asLong > other.asLong) this else other

    fun atMidnight(): LocalDateTime {
        // Integer division by 10^6 followed by multiplication zeroes HHmmss: 20240315093045
        // becomes 20240315000000.
        return LocalDateTime(asLong / 1000000 * 1000000)
    }

    /**
     * Dropping the last two digits compares every field down to the minute.
     */
    infix fun sameMinuteAs(other: LocalDateTime) = asLong / 100 == other.asLong / 100

    /**
     * The duration is applied to the value zoned in the default zone, and then its local part is
     * taken back.
     */
    operator fun plus(duration: Duration) = platform.plus(atZone(), duration).local
    /**
     * Subtraction reuses plus with the negated duration.
     */
    operator fun minus(duration: Duration) = plus(-duration)
}
