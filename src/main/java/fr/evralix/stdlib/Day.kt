/*
 * Inline wrapper over an Int whose string form is just the number.
 */
package fr.evralix.stdlib

@JvmInline value class Day(val asInt: Int) {
    override fun toString() = "$asInt"
}
