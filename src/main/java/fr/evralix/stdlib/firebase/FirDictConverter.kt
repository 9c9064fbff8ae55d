/*
 * Passes dicts through on write; on read, casts to FirDict and returns null when the value is not
 * one.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

/**
 * Pass-through [Converter] between dict values
 */
internal object FirDictConverter : Converter<FirDict, Any> {
    override fun invoke(p1: FirDict): Any = p1

    @Suppress("UNCHECKED_CAST")
    override fun invokeReverse(u: Any): FirDict? = u as? FirDict
}
