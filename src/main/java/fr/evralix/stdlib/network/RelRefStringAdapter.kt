/*
 * Converts a relative reference to its encoded string and parses such a string back with
 * RelativeRef.parse.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.uri.RelativeRef

object RelRefStringAdapter: Adapter<RelativeRef, String> {
	override fun invoke(u: RelativeRef): String = u.encoded.string
	override fun invokeReverse(p: String): RelativeRef = RelativeRef.parse(PercentEncoded.unsafe(p))
}
