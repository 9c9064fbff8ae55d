/*
 * Models an authority as optional credentials plus host-and-port, with host, port, username and
 * password derived through interface defaults. Without credentials a HostAndPort is itself the
 * authority, and Impl joins credentials and host with '@' unless encoded text is given.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded

sealed interface Authority {
  val creds: UrlCreds?
    get() = null

  val host: PercentEncoded?
    get() = hostAndPort.host

  val password: PercentEncoded?
    get() = creds?.password

  val port: Int?
    get() = hostAndPort.port

  val username: PercentEncoded?
    get() = creds?.username

  val encoded: PercentEncoded
  val hostAndPort: HostAndPort


  class Impl(
    override val creds: UrlCreds,
    override val hostAndPort: HostAndPort,
    encoded: PercentEncoded?,
  ) : AbstractUrlPart(encoded ?: creds.encoded.append('@', hostAndPort.encoded)), Authority


  companion object {
    fun create(
      hostAndPort: HostAndPort,
      creds: UrlCreds? = null,
      encoded: PercentEncoded? = null,
    ): Authority =
      if (creds == null) hostAndPort
      else Impl(creds, hostAndPort, encoded)

    /**
     * Splits at the first '@': "u:p@h:80" gives credentials "u:p" and host-and-port "h:80", and
     * without an '@' the whole text is host-and-port.
     */
    fun parse(encoded: PercentEncoded): Authority {
      val index = encoded.bytes.indexOf('@'.code.toByte())
      val (creds, start) =
        if (index >= 0) UrlCreds.parse(encoded.slice(0, index)) to index + 1
        else null to 0
      return create(HostAndPort.parse(encoded.slice(start)), creds, encoded)
    }
  }
}
