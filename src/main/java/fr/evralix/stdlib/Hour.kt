/*
 * Wraps an hour number, and values below 12 count as morning.
 */
package fr.evralix.stdlib

@JvmInline
value class Hour(val asInt: Int) {
	val isMorning get()	= asInt<12
}
