/*
 * Converts a RelativeRef to its percent-encoded form and back again by parsing.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.uri.RelativeRef

object RelRefConverter : Converter<RelativeRef, PercentEncoded> {
    override operator fun invoke(relRef: RelativeRef) = relRef.encoded
    /**
     * The reverse direction re-parses the encoded text through RelativeRef.parse.
     */
    override fun invokeReverse(encoded: PercentEncoded) = RelativeRef.parse(encoded)
}
