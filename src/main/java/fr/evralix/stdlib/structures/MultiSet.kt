/*
 * Counts occurrences of each value in a backing map; put and both plusAssign operators add one to
 * the current count, and get reads a missing value as zero.
 */
package fr.evralix.stdlib.structures

class MultiSet<T>(private val counts : MutableMap<T, Int> = mutableMapOf()) : Map<T, Int> by counts {
	// Total number of elements, repetitions included
	override val size get() = counts.values.sum()
	fun put(value : T) { counts[value] = get(value) + 1 }
	fun clear() { counts.clear() }
	override fun get(key : T) = counts[key] ?: 0
	operator fun plusAssign(value : T) { put(value) }
	operator fun plusAssign(iter : Iterable<T>) { iter.forEach { put(it) } }
	/**
	 * Values with equal counts keep the backing map's iteration order, because the sort is stable.
	 */
	fun sortedByDecreasingAmount() = counts.entries.map { it.key to it.value }.sortedByDescending { it.second }
	override fun toString() = toReport()
	fun toReport() = sortedByDecreasingAmount().joinToString("\n   ") { "${it.first}: ${it.second}" }
}
