/*
 * Stores a time of day as one HHMMSS integer, so 13:05:09 is 130509, and compares times and tests
 * ranges by that integer.
 */
package fr.evralix.stdlib

data class TimeOfDay(@JvmField val asInt: Int) : Comparable<TimeOfDay> {
	constructor(hour: Int, minute: Int, second: Int): this(hour * 10000 + minute * 100 + second)
	val hour get() = Hour(asInt / 10000)
	val minute get() = Minute(asInt / 100 % 100)
	val second get() = Second(asInt % 100)

	fun isMorning() = hour.isMorning
	override fun compareTo(other: TimeOfDay) = asInt - other.asInt
	override fun toString() = asInt.toString()
	companion object {
		@JvmField val midnight = TimeOfDay(0)
		@JvmField val endOfDay = TimeOfDay(235959)
	}
	/**
	 * Inclusive at both ends; a range whose from is after to, such as 220000..020000, contains
	 * nothing.
	 */
	data class Range(@JvmField val from: TimeOfDay, @JvmField val to: TimeOfDay): ClosedRange<TimeOfDay> {
		override val start get() = from
		override val endInclusive get() = to
		override fun contains(value: TimeOfDay) = from.asInt <= value.asInt && value.asInt <= to.asInt
	}
	operator fun rangeTo(other: TimeOfDay) = Range(this, other)
}
