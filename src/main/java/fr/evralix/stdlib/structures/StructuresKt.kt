/*
 * Generic helpers over Either, iterables, collections and pairs; none of them changes its
 * receiver.
 */
@file:JvmName("StructuresKt")

package fr.evralix.stdlib.structures

fun <A, B, T> Either<A, B>.map(ifLeft : (A) -> T, ifRight : (B) -> T) = when (this) {
	is Either.Left -> ifLeft(value)
	is Either.Right -> ifRight(value)
}

/**
 * Keys whose f result is null are left out, and LinkedHashMap keeps the input order.
 */
inline fun <K, V> Iterable<K>.associateNotNull(f : (K) -> V?) : Map<K, V> =
	LinkedHashMap<K, V>().apply { this@associateNotNull.forEach { k -> f(k)?.let { put(k, it) }}}

fun <E> Collection<E>.appendNotNull(e : E?) = if (e != null) this + e else this

fun <E> Iterable<E>.defensiveCopy() : List<E> = toMutableList()

fun <A, B> Pair<A, B>.flip() = second to first
