/*
 * Builds a request or response head with a caller-chosen builder, then sends that head and the
 * content regions in one write. The head buffers come from the pool and are released in the
 * finally block, even when build, fill or write throws.
 */
@file:JvmName("HttpRequestHeaderKt")

package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.jvm.tcp.Transport
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.memory.totalSize
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.structures.Pool

suspend inline fun<T: HttpMessageBuilder> Transport.requestOrRespondHttpWithContent(
  pool: Pool<Region>,
  content: Array<Region>,
  type: ContentType,
  encoding: Encoding,
  build: (RegionsBuilder) -> T,
  fill: (T) -> Unit
) {
  val bufs = RegionsBuilder(pool)
  try {
    val builder = build(bufs)
    fill(builder)
    // The declared length is the total size of all content regions; for example, regions of 100
    // and 28 bytes give 128.
    builder.finishWithContent(content.totalSize(), type, encoding)
    // Head regions go before the content, so the body follows the blank line that ends the
    // headers.
    val regions = bufs.regions + content
    write(regions)
  } finally { bufs.release() }
}
