/*
 * Pairs a Var with an owner object so that setting or binding through invoke returns the owner,
 * letting setup calls chain on it; the GetSet members, including the property delegates and map,
 * forward straight to the wrapped Var.
 */
package fr.evralix.stdlib.obs

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.GetSet
import kotlin.reflect.KProperty

class OwnedVar<V, T>(@JvmField val owner: V, @JvmField val v: Var<T>): GetSet<T> {
    fun bind(value: () -> T) = invoke(value)
    fun bind(value: Obs<T>) = invoke(value)
    /**
     * Each invoke overload that takes an argument returns owner rather than the Var, so a caller
     * can continue with further calls on the owner.
     */
    operator fun invoke(value: T) = owner.also { remAssign(value) }
    operator fun invoke(value: () -> T) = owner.also { v.bind(value) }
    operator fun invoke(value: Obs<T>) = owner.also { v.bind(value) }
    operator fun invoke() = v.invoke()
    override fun get() = v.get()
    override fun set(value: T) = v.set(value)
    override fun <U> map(bijection: Adapter<T, U>): GetSet<U> = v.map(bijection)
    override fun <U> map(forward: (T) -> U, reverse: (U) -> T): GetSet<U> = v.map(forward, reverse)
    override operator fun getValue(thisRef: Any, property: KProperty<*>) = v.getValue(thisRef, property)
    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) = v.setValue(thisRef, property, value)
    override fun remAssign(value: T) = v.remAssign(value)
}
