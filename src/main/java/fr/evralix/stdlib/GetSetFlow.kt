/*
 * Wraps a GetSet and writes each set value through to it, then pushes the same value into a
 * StateFlow; changes made directly on the underlying GetSet never reach the flow.
 */
package fr.evralix.stdlib

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetSetFlow<T>(private val underlying: GetSet<T>): GetSet<T> {
    private val _flow = MutableStateFlow(underlying.get())
    val flow: StateFlow<T> get() = _flow

    override fun get(): T = underlying.get()
    override fun set(value: T) {
        underlying.set(value)
        _flow.value = value
    }
}
