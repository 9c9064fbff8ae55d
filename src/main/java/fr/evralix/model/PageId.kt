/*
 * Wraps a page id string written as p followed by an index, or end.
 */
package fr.evralix.model

data class PageId(@JvmField val asString: String) {
	constructor(index: Int): this("p$index")

	/**
	 * Drops the first character whatever it is: p12 gives 12, and end gives null because nd isn't
	 * a number.
	 */
	val index: Int? get() = asString.drop(1).toIntOrNull()

	val isEnd get() = asString == "end"

	override fun toString(): String = asString
}
