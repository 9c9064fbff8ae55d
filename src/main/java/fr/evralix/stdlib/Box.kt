package fr.evralix.stdlib

/** To have a mutable value holder. Useful when referencing it out-of-scope is necessary.
 * Implements [GetSet] so it can be passed to a function expecting a GetSet instance. */
class Box<T>(private var value: T) : GetSet<T> {
    override fun get() = value
    override fun set(value: T) { this.value = value }
    /**
     * A null value prints as "null".
     */
    override fun toString() = value.toString()}
