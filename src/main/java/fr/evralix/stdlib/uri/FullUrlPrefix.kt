/*
 * A URL made of just a scheme and an authority, acting as its own prefix with the empty path as
 * relative part. Host, port and credentials are read from the authority, and a missing port falls
 * back to the scheme's default.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded

sealed interface FullUrlPrefix : UrlPrefix, Url {
  override val host: PercentEncoded?
    get() = hostAndPort.host


  override val port: Int?
    get() = hostAndPort.port


  override val prefix: UrlPrefix
    get() = this

  override val portOrDefault: Int?
    get() = port ?: scheme.defaultPort


  override val relRef: RelativeRef
    get() = Path.empty

  override val scheme: Scheme

  override val creds: UrlCreds?
    get() = authority.creds

  override val username: PercentEncoded?
    get() = authority.username

  override val password: PercentEncoded?
    get() = authority.password

  override val hostAndPort: HostAndPort
    get() = authority.hostAndPort

  override val authority: Authority
}
