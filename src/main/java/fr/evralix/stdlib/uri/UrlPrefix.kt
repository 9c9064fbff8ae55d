/*
 * Models the scheme-and-authority front of a URL; most accessors walk down from authority to
 * credentials or host and port, yielding null wherever the authority is absent. The factories
 * either return the bare scheme when there is no authority or wrap both parts in Impl, keeping any
 * encoded text they were given.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded

interface UrlPrefix: PartialUrl {
  val scheme: Scheme

  val authority: Authority?
    get() = null

  val creds: UrlCreds?
    get() = authority?.creds

  val username: PercentEncoded?
    get() = creds?.username

  val password: PercentEncoded?
    get() = creds?.password

  val hostAndPort: HostAndPort?
    get() = authority?.hostAndPort

  override val host: PercentEncoded?
    get() = hostAndPort?.host

  val port: Int?
    get() = hostAndPort?.port

  /**
   * An explicit port wins; the scheme's default is used only when none is set.
   */
  val portOrDefault: Int?
    get() = port ?: scheme.defaultPort

  override val relRef: RelativeRef?
    get() = null

  operator fun div(relRef: RelativeRef): Url =
    Url.create(this, relRef, null)

  val asUrl: Url
    get() = (this as? Url ?: Url.Impl(this, Path.empty, encoded))

  companion object {
    fun create(scheme: Scheme, authority: Authority?, encoded: PercentEncoded? = null): UrlPrefix =
      if (authority == null)
        scheme
      else
        Impl(scheme, authority, encoded)

    fun create(scheme: Scheme, hostName: String, port: Int? = null): FullUrlPrefix =
      Impl(scheme, Authority.create(HostAndPort.create(hostName, port)), null)

    // Expects "scheme://authority": the scheme ends one byte before the first '/'
    fun parse(encoded: PercentEncoded): FullUrlPrefix? {
      val bytes = encoded.bytes
      val delimIdx = bytes.indexOf('/'.code.toByte(), 0, encoded.size)
      return if (delimIdx < 0) null else {
        val scheme = Scheme(bytes.slice(0, delimIdx - 1))
        // An unparseable authority makes the whole parse return null.
        val authority = Authority.parse(encoded.slice(delimIdx + 2, encoded.size)) ?: return null
        Impl(scheme, authority, encoded)
      }
    }

    fun parse(encoded: String): FullUrlPrefix? = parse(PercentEncoded.unsafe(encoded))
  }

  class Impl(
      override val scheme: Scheme,
      override val authority: Authority,
      encoded: PercentEncoded?
  ): AbstractUrlPart(encoded ?: scheme.encodedWithSlashes + authority.encoded), FullUrlPrefix
}
