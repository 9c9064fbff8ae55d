package fr.evralix.stdlib.extensions

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Wraps a factory that sees each property's metadata and returns the getter used for reads.
 */
class ROProperty<T>(private val factory: (KProperty<*>) -> () -> T) : ROProvideDelegate<Any?, T> {
	override fun provideDelegate(thisRef: Any?, prop: KProperty<*>): ReadOnlyProperty<Any?, T> {
		// The factory is resolved per property; the value itself is computed on each read
		val function = factory(prop)
		return SimpleROProperty { function() }
	}
}

/** A read-only property whose reads call [getter]. */
class SimpleROProperty<T>(private val getter: () -> T) : ReadOnlyProperty<Any?, T> {
	override fun getValue(thisRef: Any?, property: KProperty<*>): T = getter()
}
