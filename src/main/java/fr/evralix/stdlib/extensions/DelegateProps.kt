package fr.evralix.stdlib.extensions

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * Property delegate that forwards every read and write to the given property; the owner object is
 * ignored.
 */
fun <R> delegatingTo(to: KMutableProperty0<R>) = object:ReadWriteProperty<Any,R> {
    override fun getValue(thisRef: Any, property: KProperty<*>): R = to.get()
    override fun setValue(thisRef: Any, property: KProperty<*>, value: R) { to.set(value) }
}
