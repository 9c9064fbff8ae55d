/*
 * Writing converts each item of a FirList and passes the array through FirArrayConverter; reading
 * wraps FirArrayConverter's list in a FirList with the item converter.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class FirListConverter<T>(@JvmField val itemConverter: Converter<T, Any>) : Converter<FirList<T>, Any> {
    /**
     * Null items are kept as null rather than converted.
     */
    override fun invoke(p1: FirList<T>) =
            FirArrayConverter(FirValueConversions.listToArray(p1.map { it?.let(itemConverter::invoke) }))

    override fun invokeReverse(u: Any): FirList<T>? = FirArrayConverter.invokeReverse(u)?.let { FirList(it, itemConverter) }
}
