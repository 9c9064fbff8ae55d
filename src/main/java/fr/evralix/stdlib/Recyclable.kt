package fr.evralix.stdlib

/** A [thing] lent by a pool, given back with [recycle]. */
interface Recyclable<out T> {
	val thing: T
	fun recycle()
}
