/*
 * Adds response-only headers and ends a response head that has no body. putEtag wraps the value in
 * double quotes and putLocation writes the URL's encoded form, and each one closes its own header
 * line.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.write
import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.uri.Url

class HttpResponseBuilder(bufs: RegionsBuilder): HttpMessageBuilder(bufs) {
  fun putEtag(value:ByteArray) {
    bufs.write(etag)
    bufs.write('"'.code)
    bufs.write(value)
    bufs.write('"'.code)
    finishHeaderLine()
  }
  fun putLocation(url:Url) {
    bufs.write(location)
    bufs.write(url.encoded)
    finishHeaderLine()
  }
  /**
   * Defaults to sending an explicit zero length.
   */
  override fun finishWithoutContent() = finishWithoutContent(true)
  /**
   * A true flag writes "content-length: 0" plus the blank line in one chunk. A false flag writes
   * only the blank line.
   */
  fun finishWithoutContent(addContentLength:Boolean) { bufs.write(if (addContentLength) contentLength0Bytes else headerEnd) }

  companion object {
    private val contentLength0Bytes = "content-length: 0\r\n\r\n".toAsciiBytes()
    private val headerEnd = "\r\n".toAsciiBytes()
  }
}
