package fr.evralix.stdlib

/**Something that can be set. */
interface Settable<T> {
    fun set(value: T)
    /**
     * Infix alias of set, so `x remAssign v` reads like an assignment.
     */
    infix operator fun remAssign(value: T) = set(value)
}
