package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

/**
 * Pass-through [Converter] between dict values
 */
internal object FirDictConverter : Converter<Map<String, Any?>, Any> {
    override fun invoke(p1: Map<String, Any?>): Any = p1

    /**
     * Non-map input returns null instead of throwing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invokeReverse(u: Any): Map<String, Any?>? = u as? Map<String, Any?>
}
