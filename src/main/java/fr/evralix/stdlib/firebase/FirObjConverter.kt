/*
 * Converts FirObj to and from the stored dictionary form through FirDictConverter, by wrapping or
 * unwrapping its underlying map.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class FirObjConverter<S : FirSchema> : Converter<FirObj<S>, Any> {
    override fun invoke(p1: FirObj<S>) = FirDictConverter(p1.underlying)
    override fun invokeReverse(u: Any) = FirDictConverter.invokeReverse(u)?.let { FirObj<S>(it) }
}
