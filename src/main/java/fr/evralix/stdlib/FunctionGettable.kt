/*
 * Adapts a function to Gettable, calling it afresh on every get.
 */
package fr.evralix.stdlib

class FunctionGettable <T>(@JvmField val f:()->T) : Gettable<T> {
    override fun get(): T =f()
}
