/*
 * Pools StringBuilder instances with a given initial capacity and clears each one to length zero
 * on release, so reused builders start empty.
 */
package fr.evralix.stdlib.jvm.streams

import fr.evralix.stdlib.jvm.structures.AbstractSynchronizedPool

class StringBuilderPool(private val initialSize: Int) : AbstractSynchronizedPool<StringBuilder>() {
	companion object {
		@JvmField
		val default = StringBuilderPool(2048)
	}

	override fun create() = StringBuilder(initialSize)
	override fun reset(obj: StringBuilder) { obj.setLength(0) }
}
