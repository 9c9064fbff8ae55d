/*
 * Recycles objects in a last-in, first-out list guarded by its own lock: take pops the newest
 * released object, or calls create outside the lock when the list is empty, and release resets the
 * object first.
 */
package fr.evralix.stdlib.structures

abstract class AbstractSynchronizedPool<T : Any> : Pool<T> {
    @JvmField
    var name : String? = null

    private val pool = ArrayList<T>()

    protected open fun reset(obj: T): Unit {}

    protected abstract fun create(): T

    override fun take(): T {
        synchronized(pool) {
            val size = pool.size
            if (size != 0) return pool.removeAt(size - 1)
        }
        return create()
    }

    override fun release(t: T) {
        reset(t)
        synchronized(pool) { pool.add(t) }
    }

    override fun toString() = name ?: super.toString()
}
