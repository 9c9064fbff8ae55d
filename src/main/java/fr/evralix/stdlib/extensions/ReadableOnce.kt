package fr.evralix.stdlib.extensions

import fr.evralix.stdlib.GetSet

/**
 * Value, readable only once: each get() resets (i.e. removes) the value back to unset, and ensures the value has been set.
 */
class ReadableOnce<T> private constructor(private var value: T?, private var hasValue: Boolean): GetSet<T> {
    constructor(): this(null, false)
    constructor(value: T): this(value, true)

    /**
     * Throws when unset; a successful read clears the value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): T =
        if (hasValue) getOrNull() as T else throw IllegalStateException("Value not set")

    override fun set(value: T) {
        hasValue = true
        this.value = value
    }
    /**
     * Gives null both when unset and when null was stored.
     */
    fun getOrNull(): T? {
        if (!hasValue) return null
        return value.also {
            value = null
            hasValue = false
        }
    }
}
