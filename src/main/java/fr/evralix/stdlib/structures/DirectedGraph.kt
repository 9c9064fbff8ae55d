/*
 * Counts directed edges per source and target, so adding the same edge twice stores the count 2.
 */
package fr.evralix.stdlib.structures

class DirectedGraph<N> {
    @JvmField
    val edges = mutableMapOf<N, MutableMap<N, Int>>()

    fun add(from: N, to: N) {
        edges.getOrPut(from) { mutableMapOf() }
            .run {
                this[to] = (this[to] ?: 0) + 1
            }
    }
}
