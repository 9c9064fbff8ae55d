/*
 * Pairs a wall-clock LocalDateTime with a TimeZone and hands zone-aware work (conversion to an
 * Instant, adding a Duration, weekday lookups) to `platform`. The Instant is computed lazily, and
 * it alone drives ordering and the millisecond views, while equality and hashing look only at the
 * local fields and the zone. Periods are applied as a chain of Duration additions, one unit at a
 * time. Range adds a greedy split of an interval into per-unit amounts.
 */
package fr.evralix.stdlib

/**
 * A date and time, together with a [TimeZone].
 * This combination identifies a precise moment in time (see [Instant]).
 */
data class ZonedDateTime(@JvmField val local: LocalDateTime, @JvmField val timeZone: TimeZone) : Comparable<ZonedDateTime> {
    /** The [Instant] representing the exact same moment in time as this object. */
    val instant: Instant by lazy {
        // Computed once per object on first access. Every copy builds a new object, so each copy
        // converts again when its instant is read.
        platform.toInstant(this)
    }

    val epochMs: Long get() = instant.epochMs
    val localDate get() = local.localDate
    val timeOfDay get() = local.timeOfDay
    val debugString get() = local.debugString

    /**
     * Ordering uses the instant, so two values naming the same moment in different zones compare
     * as 0 even though equals returns false.
     */
    override fun compareTo(other: ZonedDateTime) = instant.epochMs.compareTo(other.instant.epochMs)

    operator fun minus(duration: Duration): ZonedDateTime = plus(-duration)

    operator fun plus(duration: Duration): ZonedDateTime = platform.plus(this, duration)
    operator fun plus(period: Period): ZonedDateTime {
        var r = this
        // Each nonzero amount is added in turn through plus(Duration), following the order of
        // TimeUnit.values; zero amounts are skipped.
        TimeUnit.values.forEach { unit ->
            val n = period[unit]
            if (n != 0L) r += Duration(n, unit)
        }
        return r
    }

    /**
     * The comparison is strict, so asking at exactly 08:00 for 08:00 gives 08:00 on the following
     * day.
     */
    fun nextOccurrenceOf(time: TimeOfDay): ZonedDateTime =
        if (timeOfDay < time) ZonedDateTime(LocalDateTime(localDate, time), timeZone) else ZonedDateTime(LocalDateTime(localDate + 1.days, time), timeZone)

    /** Returns `this` if it's in the daytime range specified (defaults to [defaultDaytimeRange]),
     * otherwise moves to the start of the range's first hour, on the next or previous day when needed. */
    fun notAtNight(later: Boolean, hourRange: IntRange = defaultDaytimeRange): ZonedDateTime {
        val hour = local.hour.asInt
        // With 9..21: hour 23 and later=true gives 09:00:00 the next day, hour 5 and later=false
        // gives 09:00 the previous day, and hour 23 with later=false stays on the same day at
        // 09:00.
        return if (hour in hourRange) this else {
            var rounded = when {
                later && hour > hourRange.last -> this + 1.days
                !later && hour < hourRange.first -> this - 1.days
                else -> this
            }
            rounded.copy(local = rounded.local.copy(hour = Hour(hourRange.first), minute = Minute(0), second = Second(0)))
        }
    }

    // Returns `this` if it's in [hourRange], otherwise moves back to the start of the range's last hour.
    fun beforeNight(hourRange: IntRange = defaultDaytimeRange): ZonedDateTime {
        val hour = local.hour.asInt
        // With 9..21: hour 23 becomes 21:00:00 the same day, and hour 5 becomes 21:00 the previous
        // day.
        return if (hour in hourRange) this else {
            var rounded = when {
                hour < hourRange.first -> this - 1.days
                else -> this
            }
            rounded.copy(local = rounded.local.copy(hour = Hour(hourRange.last), minute = Minute(0), second = Second(0)))
        }
    }

    val year get() = local.year
    val month get() = local.month
    val day get() = local.day
    val hour get() = local.hour
    val minute get() = local.minute
    val second get() = local.second
    val yearMonth get() = YearMonth(year.asInt, month.asInt)
    val dayOfWeek get() = platform.getDayOfWeek(this)
    val firstDayOfWeek get() = platform.getFirstDayOfWeek(this)

    /**
     * The local range's endpoints are each placed back into this object's zone.
     */
    fun enclosingRange(unit: TimeUnit): Range = local.enclosingRange(unit).let { it.from.atZone(timeZone)..it.to.atZone(timeZone) }
    fun enclosingWeek(): LocalDate.Range = platform.enclosingWeek(localDate)

    fun sameMinuteAs(other: ZonedDateTime): Boolean =
        timeZone == other.timeZone && local.sameMinuteAs(other.local)

    fun atMidnight() = ZonedDateTime(local.atMidnight(), timeZone)

    val iso8601String: String get() {
        // Any other zone makes require throw IllegalArgumentException.
        require(timeZone == TimeZone.UTC) { "Not implemented for non-UTC timezones" }
        return local.iso8601String + "Z"
    }

    fun copy(
        year: Year = this.year,
        month: Month = this.month,
        day: Day = this.day,
        hour: Hour = this.hour,
        minute: Minute = this.minute,
        second: Second = this.second
    ): ZonedDateTime {
        // Rebuilds only the local part and keeps the current timeZone.
        return copy(local = LocalDateTime(year, month, day, hour, minute, second))
    }

    operator fun rangeTo(until: ZonedDateTime): Range = Range(this, until)

    /**
     * Both ends are inclusive.
     */
    data class Range(@JvmField val from: ZonedDateTime, @JvmField val to: ZonedDateTime) : ClosedRange<ZonedDateTime> {
        override val start: ZonedDateTime get() = from
        override val endInclusive: ZonedDateTime get() = to

        fun toInstantRange(): Instant.Range = Instant.Range(from.instant, to.instant)

        fun toLocalDateRange(): LocalDate.Range = LocalDate.Range(from.localDate, to.localDate)
        fun toLocalDateTimeRange(): LocalDateTime.Range = LocalDateTime.Range(from.local, to.local)

        override fun toString(): String = "$from-$to"

        // Converts `this` to a [Period], where each [TimeUnit] in [units] receives
        // the largest possible amount for the interval to remain between `from` and `to`.
        fun getPeriod(units: List<TimeUnit>): Period {
            val periodAmounts = LongArray(TimeUnit.values.size)
            // A reversed range yields a Period with every amount zero, and units left out of
            // [units] stay zero too.
            if (from > to) return Period(periodAmounts)
            var t = from
            units.forEach { unit ->
                val i = unit.ordinal
                // The division gives a starting guess. The loop then counts up while adding that
                // many units still lands at or before `to`, and the decrement removes the one step
                // that overshot. Example: from Jan 1 00:00 to Jan 3 12:00 with days then hours
                // gives 2 days, t moves to Jan 3 00:00, and then 12 hours.
                periodAmounts[i] = ((to.instant.epochMs - t.instant.epochMs) / unit.maxMillis)
                while (t + unit(periodAmounts[i]) <= to) periodAmounts[i]++
                periodAmounts[i]--
                t += unit(periodAmounts[i])
            }
            return Period(periodAmounts)
        }
    }

    override fun toString(): String = "$local$timeZone"

    /**
     * The cached instant is ignored, so only the local fields and the zone decide equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZonedDateTime) return false
        if (local != other.local) return false
        if (timeZone != other.timeZone) return false
        return true
    }

    override fun hashCode(): Int {
        var result = local.hashCode()
        result = 31 * result + timeZone.hashCode()
        return result
    }

    companion object {
        /** [IntRange] given to [ZonedDateTime.notAtNight] by default. */
        @JvmField
        var defaultDaytimeRange: IntRange = 9..21

        /**
         * Reads TimeZone.default each time it is called.
         */
        fun now(): ZonedDateTime = Instant.now().toZonedDateTime(TimeZone.default)
        fun nowRoundedToNearestSecond(): ZonedDateTime =
            Instant.now().roundToNearestSecond().toZonedDateTime(TimeZone.default)

        fun utc(
            year: Int,
            month: Int,
            day: Int,
            hour: Int = 0,
            minute: Int = 0,
            second: Int = 0
        ): ZonedDateTime = ZonedDateTime(LocalDateTime(year, month, day, hour, minute, second), TimeZone.UTC)
        /**
         * Unlike utc, which fixes TimeZone.UTC, this uses whatever TimeZone.default is at the
         * moment of the call.
         */
        fun of(
            year: Int,
            month: Int,
            day: Int,
            hour: Int = 0,
            minute: Int = 0,
            second: Int = 0
        ): ZonedDateTime = ZonedDateTime(LocalDateTime(year, month, day, hour, minute, second), TimeZone.default)
    }
}
