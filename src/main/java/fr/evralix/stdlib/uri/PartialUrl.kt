/*
 * Shared view of encoded text, optional host and relative reference; decodedHost is null when host
 * is.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding

sealed interface PartialUrl {
  val encoded: PercentEncoded

  val host: PercentEncoded?

  val decodedHost: String?
    get() = host?.decodeWith(PercentEncoding.host)

  val relRef: RelativeRef?
}
