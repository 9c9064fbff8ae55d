/*
 * Fun interface that a lambda can implement, picking a read-only delegate per declared property.
 */
package fr.evralix.stdlib.extensions

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun interface ROProvideDelegate<R, T> {
	operator fun provideDelegate(thisRef: R, prop: KProperty<*>): ReadOnlyProperty<R, T>
}
