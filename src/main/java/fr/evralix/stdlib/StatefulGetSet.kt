/*
 * Wraps a GetSet in Compose state so that a set triggers recomposition; get returns the cached
 * state, not the underlying value.
 */
package fr.evralix.stdlib

import androidx.compose.runtime.mutableStateOf

class StatefulGetSet<T>(private val underlying: GetSet<T>): GetSet<T> {
    private val state = mutableStateOf(underlying.get())
    override fun get(): T = state.value
    override fun set(value: T) { underlying.set(value); state.value = value }
}
