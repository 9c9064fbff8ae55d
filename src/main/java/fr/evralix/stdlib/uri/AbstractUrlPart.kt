/*
 * Base for URL parts whose equality, hash and string form all come from their percent-encoded
 * text.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded

abstract class AbstractUrlPart(val encoded: PercentEncoded) {
  override fun equals(other: Any?) = other === this || other is AbstractUrlPart && other.encoded == encoded
  override fun hashCode() = encoded.hashCode()
  override fun toString() = encoded.string
}
