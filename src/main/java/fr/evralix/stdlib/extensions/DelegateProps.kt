package fr.evralix.stdlib.extensions

import fr.evralix.stdlib.GetSet
import kotlin.properties.ReadOnlyProperty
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

/** A property that always reads [value]. */
class ConstantProperty<R, T>(private val value: T) : ReadOnlyProperty<R, T> {
    override fun getValue(thisRef: R, property: KProperty<*>): T = value
}

/** A variable starting at [initial] that calls [onSet] with each value set. */
class CallbackProp<T>(initial: T, private val onSet: (T) -> Unit) : ReadWriteProperty<Any?, T> {
    private var value = initial
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        onSet(value)
    }
}

/** A variable whose value is read once: reading it gives the value set, then null. */
class ClearedOnRead<T> : ReadWriteProperty<Any?, T?> {
    private var value: T? = null
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = value.also { value = null }
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) { this.value = value }
}

/** A variable stored in the [GetSet] that [factory] gives for the property's name, e.g. a key of a store. */
fun <T> varProp(factory: (String) -> GetSet<T>) = RWProvideDelegate<Any, T> { _, prop -> factory(prop.name) }
