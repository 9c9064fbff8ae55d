/*
 * Read-write counterpart: a lambda can supply a read-write delegate for each declared property.
 */
package fr.evralix.stdlib.extensions

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun interface RWProvideDelegate<R, T> {
	operator fun provideDelegate(thisRef: R, prop: KProperty<*>): ReadWriteProperty<R, T>
}
