package fr.evralix.stdlib

/** A count of each [TimeUnit]; a [Duration] is a period in a single unit. */
interface Period {
	/** The count in the longest unit it holds, or null when all counts are zero. */
	val mainDuration: Duration?

	operator fun get(unit: TimeUnit): Long
}

/** A period counting several units, indexed by [TimeUnit.ordinal]. */
class PeriodImpl(private val counts: LongArray) : Period {
	override val mainDuration: Duration?
		get() = TimeUnit.values.firstOrNull { counts[it.ordinal] != 0L }?.let { Duration(counts[it.ordinal], it) }

	override fun get(unit: TimeUnit): Long = counts[unit.ordinal]

	override fun equals(other: Any?) = other is PeriodImpl && counts.contentEquals(other.counts)
	override fun hashCode() = counts.contentHashCode()
	override fun toString() = TimeUnit.values.filter { counts[it.ordinal] != 0L }.joinToString(" ") { "${counts[it.ordinal]} ${it.name.lowercase()}" }
}
