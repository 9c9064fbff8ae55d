/*
 * Wraps a count of epoch milliseconds and gives it ordering, arithmetic, ranges and text forms.
 * Adding a Long changes the milliseconds directly. Adding or subtracting a Duration or Period goes
 * through a ZonedDateTime in the default time zone. Range holds two instants and reports length,
 * overlap, ratios and midpoints.
 */
package fr.evralix.stdlib

import kotlin.math.roundToLong
import kotlin.ranges.ClosedRange

data class Instant(@JvmField val epochMs: Long) : Comparable<Instant> {
	/**
	 * The Duration is applied in the default time zone, so the result can depend on that zone. The
	 * Long overload below only shifts the raw milliseconds.
	 */
	operator fun plus(duration: Duration): Instant = toZonedDateTime().plus(duration).instant
	operator fun plus(duration: Long): Instant = Instant(epochMs+duration)
	operator fun minus(duration: Duration): Instant = toZonedDateTime().minus(duration).instant

	// Returns the duration from Start to this
	operator fun minus(start: Instant): Long = epochMs-start.epochMs
	operator fun rangeTo(until: Instant): Range = Range.ofUnsorted(this, until)
	infix fun rangeBy(duration: Duration): Range = Range.ofUnsorted(this, this+duration)

	/**
	 * Each nonzero component is added on its own, in TimeUnit.values order, through the zoned
	 * plus(Duration). Zero components are skipped.
	 */
	operator fun plus(period: Period): Instant {
		var instant = this
		for (unit in TimeUnit.values) {
			val amount = period.get(unit)
			if (amount != 0L) instant += Duration(amount, unit)
		}
		return instant
	}

	val javaInstant: java.time.Instant get() = java.time.Instant.ofEpochMilli(epochMs)
	/** This instant as a ZonedDateTime in UTC. */
	val utc: ZonedDateTime get() = toZonedDateTime(TimeZone.UTC)

	fun toZonedDateTime(timeZone: TimeZone = TimeZone.default) = platform.toZonedLocalDateTime(this, timeZone)
	fun toLocal(timeZone: TimeZone = TimeZone.default) = toZonedDateTime(timeZone).local
	
	/**
	 * Ties round upward: 1500 gives 1.5, then 2, then 2000. -1500 gives -1.5, then -1, then -1000.
	 */
	fun roundToNearestSecond() = Instant((epochMs.toDouble()/1e3).roundToLong()*1000)

	override fun toString() = "$epochMs"
	override fun compareTo(other: Instant) = epochMs.compareTo(other.epochMs)

	val iso8601String get() = utc.local.iso8601String+"Z"  // Z == +00:00
	val rfc3339String get() = utc.local.iso8601String+"+00:00"
	val debugString get() = toZonedDateTime().local.iso8601String
	/**
	 * Appends the millisecond part padded to three digits, so 7 ms gives ".007".
	 */
	val debugStringMillis get() = "$debugString.${(epochMs%1000).toString().padStart(3, '0')}"

	fun notAtNight(later: Boolean, hourRange: IntRange = ZonedDateTime.defaultDaytimeRange) = toZonedDateTime().notAtNight(later, hourRange).instant

	data class Range(
		@JvmField val from: Instant,
		@JvmField val to: Instant
	) : ClosedRange<Instant> {
		companion object {
			/**
			 * Puts the earlier instant first, so a Range built here always has from <= to. Equal
			 * instants are also accepted.
			 */
			fun ofUnsorted(t1: Instant, t2: Instant): Range = if (t1<t2) Range(t1, t2) else Range(t2, t1)
		}

		override val start get() = from
		override val endInclusive get() = to
		val asMillis get() = max(0L, to-from)
		val asSeconds get() = (asMillis/1000).toInt()
		val duration get() = asMillis.ms
		/**
		 * Disjoint ranges give an empty range at the later start. For 0..10 and 20..30, start is
		 * 20 and the end is max(20, 10), which gives Range(20, 20).
		 */
		infix fun intersect(other: Range) = (max(from, other.from)).let { start -> min(to, other.to).let { Range(start, max(start, it)) } }

		fun atZone(timeZone: TimeZone = TimeZone.default): ZonedDateTime.Range = from.toZonedDateTime(timeZone)..to.toZonedDateTime(timeZone)
		operator fun contains(value: Long) = value in from.epochMs..to.epochMs
		/**
		 * If the range is empty, asMillis is 0, so the Float division gives Infinity or NaN.
		 */
		fun getRatio(instant: Instant): Float = (instant-from).toFloat()/asMillis
		fun interpolate(ratio: Float): Instant = from+((this.asMillis*ratio).toLong())

		override fun toString(): String = "$from-$to"
		/**
		 * The halved difference is truncated: 1000..2001 gives 1000 + 500 = 1500.
		 */
		val midpointEpochMs get() = from.epochMs + (to.epochMs-from.epochMs)/2
		val midpoint get() = Instant(midpointEpochMs)
		val debugString: String get() = "${from.debugString}-${to.debugString}"
		operator fun compareTo(duration: Duration) = asMillis.compareTo(duration.asMillis)
	}

	companion object {
		/**
		 * Converts both ways, using the constructor from Long and epochMs back to Long.
		 */
		private val longAdapter: Adapter<Long, Instant> = Adapter.of(::Instant, Instant::epochMs)

		@JvmField val MIN = Instant(Long.MIN_VALUE)
		@JvmField val MAX = Instant(Long.MAX_VALUE)

		fun now() = platform.now()
		fun nowEpoch() = platform.nowEpoch()

		fun getLongAdapter(): Adapter<Long, Instant> = longAdapter

		fun init(
			year: Int, month: Int = 1, day: Int = 1, hour: Int = 0, minute: Int = 0,
			second: Int = 0): Instant =
			ZonedDateTime.of(year, month, day, hour, minute, second).instant
	}
}
