/*
 * Tallies how many elements produce each result of f.
 */
@file:JvmName("MultiSetKt")

package fr.evralix.stdlib.structures

fun <T, U> Iterable<T>.countBy(f : (T) -> U) = MultiSet<U>().also { set -> forEach { set.put(f(it)) }}
