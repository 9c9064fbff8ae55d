/*
 * Lets callers look one element ahead: peek pulls the next element into a buffer, and hasNext and
 * next serve that buffer before the underlying iterator.
 */
package fr.evralix.stdlib.structures

class PeekableIterator<T>(private val underlying : Iterator<T>) : Iterator<T> {
    private var peeked: T? = null
    /**
     * This flag is kept apart from peeked because a peeked element may itself be null.
     */
    private var isPeekedFilled = false

    fun peek() : T? =
        when {
            isPeekedFilled -> peeked
            !underlying.hasNext() -> null
            else -> underlying.next().also {
                peeked = it
                isPeekedFilled = true
            }
        }

    override fun hasNext() = isPeekedFilled || underlying.hasNext()

    @Suppress("UNCHECKED_CAST")
    override fun next(): T =
        when {
            isPeekedFilled -> peeked.also {
                peeked = null
                isPeekedFilled = false
            } as T
            else -> underlying.next()
        }
}
