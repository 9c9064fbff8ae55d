/*
 * Holds a percent-encoded URL path and joins segments onto it with the div operators, each
 * returning a new Path. The factories map zero-length input to the shared empty instance, while
 * the operators and slash helpers build instances directly. Compare paths with equality, not
 * identity.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding

class Path private constructor(encoded: PercentEncoded) : AbstractUrlPart(encoded), RelativeRef {
  companion object {
    @JvmField
    val empty = Path(PercentEncoded.EMPTY)
    @JvmField
    val root = Path(PercentEncoded.unsafe("/"))

    @JvmStatic
    infix fun encode(decoded: String) =
      if (decoded.isEmpty()) empty
      else Path(PercentEncoding.path.encode(decoded))

    fun create(encoded: PercentEncoded): Path =
      if (encoded.size == 0) empty
      else Path(encoded)
  }

  val isEmpty get() = encoded.size == 0
  /**
   * Computed on each read, so it also holds for the shared root instance itself.
   */
  val isEmptyOrRoot get() = isEmpty || this == root
  val size get() = encoded.size
  fun isValidAuthorityPath() = isEmpty || encoded[0].toChar() == '/'
  override val path: Path
    get() = this

  override operator fun div(decodedSlug: String): Path = div(PercentEncoding.path.encode(decodedSlug))

  /**
   * Keeps exactly one '/' at the join: "/a/" with "/b" gives "/a/b", "/a" with "b" gives "/a/b",
   * and an empty slug returns this path unchanged.
   */
  override operator fun div(slug: PercentEncoded): Path =
    when {
      slug.isEmpty() -> this
      encoded.endsWith('/') && slug.startsWith('/') -> Path(encoded.dropRight(1) + slug)
      encoded.endsWith('/').not() && slug.startsWith('/').not() -> Path(encoded.append('/', slug))
      else -> Path(encoded + slug)
    }

  operator fun div(other: Path): Path =
    when {
      other.encoded.isEmpty() -> this
      encoded.endsWith('/') && other.encoded.startsWith('/') -> Path(encoded + other.encoded.drop(1))
      encoded.endsWith('/').not() && other.encoded.startsWith('/').not() -> Path(encoded.append('/', other.encoded))
      else -> Path(encoded + other.encoded)
    }

  fun withTrailingSlash(): Path =
    if (encoded.endsWith('/')) this
    else Path(PercentEncoded(encoded.bytes + '/'.code.toByte()))

  /**
   * On root this yields an empty-encoded path that equals empty without being the same instance.
   */
  fun withoutTrailingSlash(): Path =
    if (encoded.endsWith('/')) Path(encoded.dropRight(1))
    else this

  /**
   * Compares raw encoded bytes, so "/ab" counts as starting with "/a".
   */
  fun startsWith(other: Path): Boolean =
    encoded.startsWith(other.encoded)
}
