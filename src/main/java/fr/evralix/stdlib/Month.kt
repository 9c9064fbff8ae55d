package fr.evralix.stdlib

/** A month of the year, from 1 (January) to 12 (December). toString prints the bare number. */
@JvmInline value class Month(val asInt: Int) {
	companion object {
		val january = Month(1)
		val december = Month(12)
		val values = (1..12).map { Month(it) }
	}

	val zeroBasedIndex: Int get() = asInt - 1

	override fun toString() = "$asInt"
}
