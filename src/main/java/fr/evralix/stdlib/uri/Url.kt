package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded

/** A full URL: a prefix (scheme and authority) and a relative reference (path, query, fragment). */
interface Url : PartialUrl {
  val prefix: UrlPrefix
  override val relRef: RelativeRef
  override val host: PercentEncoded?
    get() = prefix.host

  class Impl(
      override val prefix: UrlPrefix,
      override val relRef: RelativeRef,
      encoded: PercentEncoded?
  ): AbstractUrlPart(encoded ?: prefix.encoded + relRef.encoded), Url

  companion object {
    /** A full prefix with an empty path is its own URL. */
    fun create(prefix: UrlPrefix, relRef: RelativeRef, encoded: PercentEncoded?): Url =
      if (relRef == Path.empty && prefix is FullUrlPrefix) prefix
      else Impl(prefix, relRef, encoded)

    /**
     * Reads "scheme://authority", then the path, query and fragment from the first '/', '?' or
     * '#' after the authority. Null without "//" or with an authority that fails to parse.
     */
    fun parse(encoded: PercentEncoded): Url? {
      val slashes = encoded.indexOf("//")
      if (slashes < 0) return null
      val end = (slashes + 2 until encoded.size).firstOrNull { encoded[it] == '/' || encoded[it] == '?' || encoded[it] == '#' } ?: encoded.size
      val prefix = UrlPrefix.parse(encoded.slice(0, end)) ?: return null
      return create(prefix, RelativeRef.parse(encoded.slice(end, encoded.size)), encoded)
    }

    fun parse(text: String): Url? = parse(PercentEncoded.unsafe(text))

    operator fun invoke(text: String): Url = parse(text) ?: throw IllegalArgumentException("Not a URL: $text")
  }
}
