/*
 * Converts a relative reference to its encoded string and back; the reverse direction wraps the
 * input with PercentEncoded.unsafe before parsing it.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.uri.RelativeRef

object RelRefStringConverter : Converter<RelativeRef, String> {
    override operator fun invoke(relRef: RelativeRef): String {
        return relRef.encoded.string
    }

    override fun invokeReverse(u: String): RelativeRef {
        return RelativeRef.parse(PercentEncoded.unsafe(u))
    }
}
