/*
 * Named comparison wrappers and null-tolerant infix max and min for any Comparable type.
 */
package fr.evralix.stdlib.extensions

fun <T: Comparable<T>> T.isLessThan(other: T) = this < other
fun <T: Comparable<T>> T.isGreaterThan(other: T) = this > other
fun <T: Comparable<T>> T.isLessOrEqualTo(other: T) = this <= other
fun <T: Comparable<T>> T.isGreaterOrEqualTo(other: T) = this >= other

/**
 * A null other is ignored, so 3 maxOf null is 3 while 3 maxOf 5 is 5; minOf below works the same
 * way.
 */
infix fun <T: Comparable<T>> T.maxOf (other: T?): T = if (other != null) kotlin.comparisons.maxOf (this, other) else this
infix fun <T: Comparable<T>> T.minOf (other: T?): T = if (other != null) kotlin.comparisons.minOf (this, other) else this

/** The natural order of [T]. */
fun <T: Comparable<T>> comparator(): Comparator<T> = naturalOrder()
