/*
 * Wraps a value in a WeakReference, so get returns null once the value is collected.
 */
package fr.evralix.stdlib.common.jvm

import fr.evralix.stdlib.weak.Weak
import java.lang.ref.WeakReference

class JvmWeak<T>(value: T) : Weak<T> {
	private val ref = WeakReference(value)

	override fun get(): T? = ref.get()

	/**
	 * Prints the current referent, or null once collected.
	 */
	override fun toString() = "jvmWeak(${ref.get()})"
}
