/*
 * Reuses objects through a list guarded by its own lock. take pops the most recently released
 * item, or creates one when the list is empty. release resets the item outside the lock, then adds
 * it back.
 */
package fr.evralix.stdlib.jvm.structures

import fr.evralix.stdlib.structures.Pool

abstract class AbstractSynchronizedPool<T : Any> : Pool<T> {
	@JvmField
	var name: String? = null
	private val pool: MutableList<T> = ArrayList()
	override fun take(): T {
		synchronized(pool) { if (pool.isNotEmpty()) return pool.removeAt(pool.size - 1) }
		return create()
	}
	override fun release(t: T) {
		reset(t)
		synchronized(pool) { pool.add(t) }
	}

	protected abstract fun create(): T
	protected open fun reset(obj: T) {}
	override fun toString() = name ?: super.toString()
}
