/*
 * Writes the head of an HTTP/1.1 request into the shared RegionsBuilder: the method and a space,
 * the encoded relative reference, then " HTTP/1.1\r\n", optionally followed by a Host header taken
 * from the URL prefix. Calls must follow message order: request line first, then headers, then a
 * finish call.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.datatypes.write
import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.network.HttpMethod
import fr.evralix.stdlib.uri.Path
import fr.evralix.stdlib.uri.RelativeRef
import fr.evralix.stdlib.uri.Url
import fr.evralix.stdlib.uri.UrlPrefix

class HttpRequestBuilder(buf: RegionsBuilder): HttpMessageBuilder(buf) {
  fun putRequestLineAndHost(method:HttpMethod, prefix:UrlPrefix, relativeRef:RelativeRef) {
    putRequestLine(method, relativeRef)
    // The `!!` throws NullPointerException when the prefix carries no host, before the Host header
    // is written.
    putHeader(host, prefix.host!!)
  }
  fun putRequestLineAndHost(method:HttpMethod, url:Url) = putRequestLineAndHost(method, url.prefix, url.relRef)

  fun putRequestLine(method:HttpMethod, relativeRef:RelativeRef) {
    bufs.write(method.bytesAndSpace)
    // An empty path is sent as the root path
    bufs.write((if (relativeRef.path.size <= 0) relativeRef.copy(Path.root) else relativeRef).encoded)
    bufs.write(requestLineSuffix)
  }
  fun putAccept(contentType:ContentType) { putBytesHeader(accept, contentType.bytes) }
  /**
   * A request without a body gets no content-length header, unlike HttpResponseBuilder, which
   * writes "content-length: 0" by default.
   */
  override fun finishWithoutContent() = finishHeaderLine()

  companion object {
    @JvmField val requestLineSuffix = " HTTP/1.1\r\n".toAsciiBytes()
  }
}
