/*
 * Small aggregations over maps of counts or weights: running totals in key order, a weighted
 * average, percentage shares, and counting instants against a list of bounds.
 */
package fr.evralix.stdlib

import fr.evralix.stdlib.structures.MultiSet

fun <T : Comparable<T>> Map<T, Double>.accumulatedDouble(): Map<T, Double> {
    var d = 0.0
    // Sorting by key and collecting into a linked map keeps totals in key order: {2: 1.0, 1: 0.5}
    // gives {1: 0.5, 2: 1.5}.
    return this.toList().sortedBy { it.first }.associateTo(linkedMapOf()) { it.first to (d + it.second).also { i -> d = i } }
}

fun <T : Comparable<T>> Map<T, Int>.accumulated(): Map<T, Int> {
    var i = 0
    return this.toList().sortedBy { it.first }.associateTo(linkedMapOf()) { it.first to (i + it.second).also { j -> i = j } }
}

/**
 * Sum of key times count over the sum of counts: {2: 3, 4: 1} gives 10 / 4 = 2.5; an empty set
 * gives NaN.
 */
fun MultiSet<Int>.average(): Double = map { (k, v) -> k * v }.sum().toDouble() / values.sum()

fun <T> Map<T, Number>.toPercentages(): Map<T, Double> {
    val total = values.fold(0.0) { acc, n -> acc + n.toDouble() }
    // {a: 1, b: 3} gives 25.0 and 75.0; a zero total yields NaN or infinite shares.
    return mapValuesTo(linkedMapOf<T, Double>()) { (_, n) -> n.toDouble() * 100.0 / total }
}

fun countValuesInIntervals(intervalBounds: List<Instant>, iter: Iterator<Instant>): List<Int> {
    val counts = Array(intervalBounds.size - 1) { 0 }
    iter.forEach { instant ->
        // Index of the last bound strictly before the instant, or -1
        val bounds = intervalBounds.listIterator(intervalBounds.size)
        var index = -1
        while (bounds.hasPrevious()) {
            if (instant > bounds.previous()) {
                // After previous(), nextIndex() is the index of the bound just returned.
                index = bounds.nextIndex()
                break
            }
        }
        // With bounds [0, 10, 20], 15 adds to counts[0], 25 to counts[1], and 5 (index 0) is not
        // counted.
        index
                .takeIf { it > 0 }
                ?.also { counts[it - 1] += 1 }
    }
    return counts.toList()
}
