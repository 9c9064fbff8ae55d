/*
 * Sparse table mapping row then column to a value, with null for missing cells. Rows and columns
 * are rebuilt on each read, and columns keep first-seen order without duplicates.
 */
package fr.evralix.stdlib.structures

class DynamicTable<R, C, V> : Table<R, C, V?> {
	private val entries = mutableMapOf<R, MutableMap<C, V>>()
	operator fun set(row: R, column: C, value: V) { entries.getOrPut(row) { mutableMapOf() }[column] = value }
	override operator fun get(row: R, column: C): V? = entries[row]?.get(column)
	override val rows: List<R> get() = entries.keys.toList()
	override val columns: List<C> get() = mutableListOf<C>().apply { entries.values.forEach { addAll(it.keys) } }.distinct()
}
