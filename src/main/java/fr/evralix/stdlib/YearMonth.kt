/*
 * Packs a year and month into one Int as year * 100 + month, so March 2024 is 202403 and numeric
 * order matches calendar order. Month arithmetic goes through index, a count of months since year
 * 0, and back through ofIndex. A Range walks from month to month with next and includes both ends.
 */
package fr.evralix.stdlib

/** A year and month in a calendar. */
@JvmInline value class YearMonth(val asInt: Int): Comparable<YearMonth> {
	constructor(year: Int, month: Int): this(year * 100 + month)

	companion object {
		@JvmField val comparator = Comparator<YearMonth> { one, two -> one.asInt - two.asInt }
		// Inverse of index: 24290 gives year 24290 / 12 = 2024 and month 24290 % 12 + 1 = 3.
		fun ofIndex(index: Int) = YearMonth(index / 12, index % 12 + 1)
	}

	override fun compareTo(other: YearMonth) = asInt - other.asInt

	val year: Year get() = Year(asInt / 100)
	val month: Month get() = Month(asInt % 100)

	// December (yyyy12) + 89 gives January of the next year ((yyyy+1)01)
	val next: YearMonth get() = YearMonth(asInt + if (asInt % 100 == 12) 89 else 1)

	val index: Int get() = year.asInt * 12 + month.zeroBasedIndex

	fun at(day: Day) = LocalDate(year, month, day)

	override fun toString(): String = "${year.asInt}/${asInt % 100}"

	operator fun plus(months: Int): YearMonth = ofIndex(index + months)
	operator fun minus(months: Int): YearMonth = this + -months

	operator fun rangeTo(other: YearMonth): Range = Range(this, other)

	data class Range(val from: YearMonth, val to: YearMonth): Iterable<YearMonth> {
		override fun iterator(): Iterator<YearMonth> = Iter()

		override fun toString() = "$from-$to"
		override fun equals(other: Any?) = this === other || other is Range && from == other.from && to == other.to
		override fun hashCode() = from.hashCode() * 31 + to.hashCode()

		private inner class Iter: Iterator<YearMonth> {
			private var current = from

			// The to month is included, so iteration stops only once current has passed it.
			override fun hasNext(): Boolean = current.asInt <= to.asInt
			override fun next(): YearMonth = current.also { current = it.next }
		}
	}
}
