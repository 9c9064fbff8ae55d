/*
 * Wraps a year number as an inline value that can be ordered, shifted and turned into ranges. A
 * Range of years is a list whose entries are computed from its first year. A year also converts to
 * its dates from January 1 to December 31.
 */
package fr.evralix.stdlib

/** A year value. */
@JvmInline value class Year(val asInt: Int): Comparable<Year> {
	/** The same number as [asInt], in the form some callers read it. */
	val value: Int get() = asInt

	companion object {
		fun now(): Year = LocalDate.today().year
	}

	override fun compareTo(other: Year) = asInt compareTo other.asInt

	override fun toString() = asInt.toString()

	operator fun plus(years: Int) = Year(asInt + years)
	operator fun minus(years: Int) = Year(asInt - years)

	operator fun rangeTo(until: Year) = Range(this, until)

	fun localDateRange(): LocalDate.Range = LocalDate(this, Month.january, Day(1))..LocalDate(this, Month.december, Day(31))

	data class Range(val from: Year, val to: Year): AbstractList<Year>() {
		// Both ends count: 2020..2022 has 2022 - 2020 + 1 = 3 years.
		override val size = to.asInt - from.asInt + 1
		override fun contains(element: Year) = super.contains(element)
		// Entries are computed, not stored: index 2 of 2020..2022 is 2022.
		override fun get(index: Int) = Year(from.asInt + index)
		override fun indexOf(element: Year) = super.indexOf(element)
		override fun lastIndexOf(element: Year) = super.lastIndexOf(element)

		override fun toString() = "$from-$to"
		override fun equals(other: Any?) = this === other || other is Range && from == other.from && to == other.to
		override fun hashCode() = from.hashCode() * 31 + to.hashCode()
	}
}
