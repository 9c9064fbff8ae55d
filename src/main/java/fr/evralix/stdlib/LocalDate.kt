/*
 * Packs a calendar date into one Int as year*10000 + month*100 + day, so comparison, storage and
 * the adapter work on the raw number while the accessors recover each field by division and
 * modulo. Date arithmetic, week bounds and day of year are handed to platform functions. Range
 * builds inclusive spans that step through dates via plus and turn into time, zoned and instant
 * ranges by fixing the ends at midnight and 23:59:59.
 */
package fr.evralix.stdlib

import java.time.temporal.ChronoUnit
import kotlin.jvm.JvmInline
import kotlin.ranges.ClosedRange

/**
 * `yyyyMMdd` format
 */
@JvmInline value class LocalDate(val asInt: Int): Comparable<LocalDate> {
    /**
     * Worked example: Year 2024, Month 3, Day 7 gives (2024*100+3)*100+7 = 20240307.
     */
    constructor(year: Year, month: Month, day: Day): this((year.asInt * 100 + month.asInt) * 100 + day.asInt)

    /**
     * Subtracting the packed ints keeps calendar order, because year outweighs month and month
     * outweighs day; the result is a difference of packed numbers, not a count of days.
     */
    override fun compareTo(other: LocalDate): Int = asInt - other.asInt

    inline val year: Year get() = Year(asInt / 10000)

    /**
     * For 20240307, asInt/100 is 202403 and the remainder by 100 gives month 3.
     */
    inline val month: Month get() = Month((asInt / 100) % 100)

    inline val day: Day get() = Day(asInt % 100)

    /**
     * Pads each part, so 20240307 renders as 07/03/2024, while toString below adds no padding.
     */
    inline val ddmmyyyy: String get() = "${day.toString().padStart(2, '0')}/${month.toString().padStart(2, '0')}/${year.toString().padStart(4, '0')}"

    inline val yyyymmdd: String get() = asInt.toString().padStart(8, '0')

    inline val yearMonth: YearMonth get() = YearMonth(asInt / 100)

    inline fun copy(year: Year = this.year, month: Month = this.month, day: Day = this.day): LocalDate = LocalDate(year, month, day)

    override fun toString(): String = "${year.toString()}/${month.toString()}/${day.toString()}"

    operator fun plus(duration: Duration): LocalDate = platform.plus(this, duration)

    inline operator fun minus(duration: Duration): LocalDate = plus(-duration)

    inline fun at(hour: Hour = Hour(0), minute: Minute = Minute(0), second: Second = Second(0)): LocalDateTime = LocalDateTime(this, hour, minute, second)

    inline fun at(timeOfDay: TimeOfDay): LocalDateTime = LocalDateTime(this, timeOfDay.hour, timeOfDay.minute, timeOfDay.second)

    inline fun at(hour: Int, minute: Int, second: Int): LocalDateTime = LocalDateTime(this, Hour(hour), Minute(minute), Second(second))

    inline fun atMidnight(): LocalDateTime = at(0, 0, 0)

    /**
     * DAY and every finer unit give a one-day range of this date; MONTH ends on yearMonth.maxDay,
     * so the month's own length sets the last day.
     */
    fun enclosingRange(unit: TimeUnit): Range {
        return when (unit) {
            TimeUnit.YEAR -> LocalDate(year, Month(1), Day(1)) rangeTo LocalDate(year, Month(12), Day(31))
            TimeUnit.MONTH -> LocalDate(year, month, Day(1)) rangeTo LocalDate(year, month, yearMonth.maxDay)
            TimeUnit.WEEK -> enclosingWeek
            TimeUnit.DAY, TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND, TimeUnit.MILLISECOND -> this rangeTo this
        }
    }

    val enclosingWeek: Range get() = platform.enclosingWeek(this)
    inline val enclosingMonth: Range get() = copy(day = Day(1)) rangeTo copy(day = yearMonth.maxDay)
    inline val enclosingYear: YearMonth.Range get() = YearMonth(year.asInt, 1).rangeTo(YearMonth(year.asInt, 12))
    val dayOfYear: Int get() = platform.getDayOfYear(this)

    inline infix operator fun rangeTo(to: LocalDate): Range = Range(this, to)
    inline val midnight: LocalDateTime get() = at()

    /**
     * Ends at 23:59:59, so the last whole second of the day is included but nothing finer.
     */
    inline val timeRange: LocalDateTime.Range get() = at(0, 0, 0).rangeTo(at(23, 59, 59))
    inline fun toJava(): java.time.LocalDate = java.time.LocalDate.of(year.asInt, month.asInt, day.asInt)

    data class Range(val from: LocalDate, val to: LocalDate) : Iterable<LocalDate>, ClosedRange<LocalDate> {
        constructor(y1: Int, m1: Int, d1: Int, y2: Int, m2: Int, d2: Int): this(of(y1, m1, d1), of(y2, m2, d2))

        override val start: LocalDate get() = from
        override val endInclusive: LocalDate get() = to
        inline val numberOfDays: Long get() = ChronoUnit.DAYS.between(from.toJava(), to.toJava())
        fun toTimeRange(): LocalDateTime.Range = LocalDateTime(from, Hour(0), Minute(0), Second(0)).rangeTo(LocalDateTime(to, Hour(23), Minute(59), Second(59)))
        fun toZonedDateTimeRange(zone: TimeZone = TimeZone.default): ZonedDateTime.Range = toTimeRange().atZone(zone)
        fun toInstantRange(zone: TimeZone = TimeZone.default): Instant.Range = toZonedDateTimeRange(zone).toInstantRange()
        override fun toString(): String = "${from.toString()}-${to.toString()}"
        override fun iterator(): Iterator<LocalDate> = iterator(ONE_DAY)
        fun iterator(step: Duration): Iterator<LocalDate> = Iter(step)

        private inner class Iter(private val step: Duration) : Iterator<LocalDate> {
            private var current: LocalDate = from

            // The end date is included; if from is after to, hasNext is false at once and nothing
            // is produced.
            override fun hasNext(): Boolean = current <= to

            override fun next(): LocalDate {
                // Hands back the date before advancing, so the first value returned is from
                // itself.
                val current = this.current
                this.current = current + step
                return current
            }
        }
    }

    object IntAdapter : Adapter<LocalDate, Int> {
        override fun invoke(value: LocalDate): Int = value.asInt
        /**
         * The int is wrapped as it stands, with no check that it holds a real date.
         */
        override fun invokeReverse(value: Int): LocalDate = LocalDate(value)
    }

    companion object {
        inline fun of(year: Int, month: Int, day: Int): LocalDate = LocalDate(Year(year), Month(month), Day(day))
        inline fun today(): LocalDate = LocalDateTime.now().localDate
    }
}
