/*
 * Presents a raw array value as a mutable list of T. Reads fetch a raw element through
 * FirValueConversions and convert it with invokeReverse; writes convert with invoke before
 * storing. Every operation passes underlying to FirValueConversions, so the list keeps no elements
 * of its own. Equality and hash follow underlying.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class FirList<T>(@JvmField val underlying: Any, private val converter: Converter<T, Any>) : AbstractMutableList<T>() {
    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int) = FirValueConversions.getArray(underlying, index)?.let { converter.invokeReverse(it) } as T

    override operator fun set(index: Int, element: T): T {
        // The old element is read before overwriting so it can be returned, as MutableList.set
        // requires.
        val r = get(index)
        FirValueConversions.setArray(underlying, index, element?.let(converter::invoke))
        return r
    }

    override val size get() = FirValueConversions.arraySize(underlying)

    override fun add(index: Int, element: T) {
        FirValueConversions.addArray(underlying, index, element?.let(converter::invoke))
    }

    @Suppress("UNCHECKED_CAST")
    override fun removeAt(index: Int) = FirValueConversions.removeArray(underlying, index)?.let { converter.invokeReverse(it) } as T

    /**
     * Compares only underlying, not the converter, and only against other FirLists.
     */
    override fun equals(other: Any?) = other is FirList<*> && underlying == other.underlying
    override fun hashCode() = underlying.hashCode()

    override fun toString() = underlying.toString()
}
