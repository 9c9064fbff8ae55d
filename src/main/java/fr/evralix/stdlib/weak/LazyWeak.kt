/*
 * Caches a factory's result only weakly and calls the factory again once that copy is collected or
 * reset; works both as a Lazy and as a property delegate.
 */
package fr.evralix.stdlib.weak

import fr.evralix.stdlib.platform
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyWeak<T>(private val f: () -> T) : ReadOnlyProperty<Any, T>, Lazy<T> {
	private var weak: Weak<out T>? = null

	override fun getValue(thisRef: Any, property: KProperty<*>): T {
		return value
	}

	override val value: T
		get() {
			val weak = weak
			// Holding v strongly keeps the value alive until it is returned.
			var v: T? = weak?.get()
			if (v == null) {
				v = f()
				this.weak = platform.weak(v)
			}
			@Suppress("UNCHECKED_CAST")
			return v as T
		}

	override fun isInitialized() = (weak?.get()) != null

	fun reset() {
		weak = null
	}
}
