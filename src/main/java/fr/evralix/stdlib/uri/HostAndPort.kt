package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding

/**
 * Without a given encoding, the form is rebuilt as "host" or "host:port".
 */
class HostAndPort(
  override val host: PercentEncoded,
  override val port: Int?,
  encoded: PercentEncoded?,
) :
  AbstractUrlPart(
    encoded ?:
    if (port == null) host
    else host.append(':', PercentEncoded.unsafe(port.toString())),
  ), Authority {

  companion object {

    @JvmStatic
    fun parse(encoded: PercentEncoded): HostAndPort {
      // Everything after the first ':' is read as the port, or after the ':' following ']' for a
      // bracketed host. For example, "h:8080" gives host "h" and port 8080.
      val close = encoded.bytes.lastIndexOf(']'.code.toByte())
      val last = encoded.bytes.lastIndexOf(':'.code.toByte())
      val index = if (close >= 0) (if (last > close) last else -1) else encoded.bytes.indexOf(':'.code.toByte())
      return if (index >= 0) HostAndPort(encoded.slice(0, index), encoded.bytes.parsePositiveInt(index + 1), encoded)
      else HostAndPort(encoded, null, encoded)
    }

    /**
     * Here the host is percent-encoded, while parse keeps the input bytes as given.
     */
    @JvmStatic
    fun create(host: String, port: Int?): HostAndPort =
      HostAndPort(PercentEncoding.host.encode(host), port, null)
  }

  override val hostAndPort: HostAndPort
    get() = this
}
