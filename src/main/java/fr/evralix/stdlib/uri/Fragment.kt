/*
 * Wraps a percent-encoded URL fragment; ofDecoded drops one leading '#' before encoding, and
 * create maps any zero-length input to the shared empty instance.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding

class Fragment private constructor(encoded: PercentEncoded) : AbstractUrlPart(encoded) {
  companion object {
    @JvmField
    val empty = Fragment(PercentEncoded.EMPTY)

    @JvmStatic
    fun ofDecoded(decoded: String): Fragment =
      create(PercentEncoding.fragment.encode(decoded.removePrefix("#")))

    fun create(encoded: PercentEncoded): Fragment =
      if (encoded.size == 0) empty
      else Fragment(encoded)
  }
}
