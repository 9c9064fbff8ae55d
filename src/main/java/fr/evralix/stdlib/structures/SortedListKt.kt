/*
 * Filters a sorted list into a new one with the same comparator and order, and gives a shortcut
 * for empty lists.
 */
@file:JvmName("SortedListKt")

package fr.evralix.stdlib.structures

fun <T> SortedList<T>.filter(predicate: (T) -> Boolean) =
    @Suppress("UNCHECKED_CAST") SortedList.unsafe(array.filter(predicate).toTypedArray<Any?>() as Array<T>, comparator)

fun <T> emptySortedList(comparator: Comparator<T>): SortedList<T> = SortedList.empty(comparator)
