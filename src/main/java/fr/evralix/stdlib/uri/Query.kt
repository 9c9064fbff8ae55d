/*
 * Holds query entries alongside their encoded text, which is kept as given when parsed and
 * otherwise built by joining each entry's encoding with '&'. Every change returns a new Query, and
 * the factories return the shared EMPTY when there are no entries or the value is null.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding
import fr.evralix.stdlib.datatypes.join

class Query private constructor(@JvmField val entries: List<QueryEntry>, encoded: PercentEncoded?) :
  AbstractUrlPart(encoded ?: entries.map { it.encoded }.join('&')) {
  companion object {
    @JvmField
    val EMPTY = Query(emptyList(), PercentEncoded.EMPTY)

    @JvmStatic
    fun parse(encoded: PercentEncoded): Query {
      val size = encoded.size
      if (size == 0) return EMPTY
      val entries = mutableListOf<QueryEntry>()
      var index = 0
      // Each '&'-separated slice becomes an entry: "&a=1" yields an empty first slice, while
      // "a=1&" ends the loop once index reaches size, adding no entry after the trailing '&'.
      while (index < size) {
        // With i set to size, the last segment runs to the end.
        val nextIndex = encoded.bytes.indexOf('&'.code.toByte(), index, size, size)
        entries += QueryEntry.parse(encoded.slice(index, nextIndex))
        index = nextIndex + 1
      }
      return Query(entries, encoded)
    }

    @JvmStatic
    operator fun invoke(entries: List<QueryEntry>) =
      if (entries.isEmpty()) EMPTY
      else Query(entries, null)

    @JvmStatic
    operator fun invoke(vararg entries: QueryEntry) =
      if (entries.isEmpty()) EMPTY
      else invoke(entries.toList())

    @JvmStatic
    operator fun invoke(decodedKey: String, decodedValue: String?) =
      if (decodedValue == null) EMPTY
      else invoke(QueryEntry(decodedKey, decodedValue))

    @JvmStatic
    fun keyOf(decoded: String) = PercentEncoding.query.encode(decoded)
  }

  fun firstOrNull(key: PercentEncoded): QueryEntry? = entries.firstOrNull { it.key == key }
  // The key is encoded first, so matching is on encoded bytes, and only the first match's value is
  // decoded.
  fun firstOrNull(key: String): String? = firstOrNull(keyOf(key))?.value?.decodeWith(PercentEncoding.query)
  fun add(entry: QueryEntry) = Query(entries + entry)
  fun add(decodedKey: String, decodedValue: String?) = decodedValue?.let { add(QueryEntry(decodedKey, it)) } ?: this
  fun nullIfEmpty() = if (entries.isEmpty()) null else this
  override fun equals(other: Any?) = other === this || (other is Query && other.hashCode() == hashCode() && other.encoded == encoded)
  override fun hashCode() = encoded.hashCode()
  override fun toString() = encoded.string
}
