/*
 * Sends a complete response in one write: the status line, the caller's headers, the content
 * headers, then the content regions. The builder is created here and the status line is put first,
 * so fill can only add headers after it. The pooled head buffers are released in finally even if a
 * step throws.
 */
@file:JvmName("HttpResponseBuilderKt")

package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.jvm.tcp.Transport
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.memory.totalSize
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.network.HttpStatus
import fr.evralix.stdlib.structures.Pool

suspend inline fun Transport.respondHttpWithContent(
  pool: Pool<Region>,
  status: HttpStatus,
  type: ContentType,
  encoding: Encoding,
  content: Array<Region>,
  fill: (HttpResponseBuilder) -> Unit
) {
  val bufs = RegionsBuilder(pool)
  try {
    val builder = HttpResponseBuilder(bufs)
    // The status line must come first because fill and finishWithContent append after whatever the
    // buffer already holds.
    builder.putStatusLine(status)
    fill(builder)
    builder.finishWithContent(content.totalSize(), type, encoding)
    val regions = bufs.regions + content
    write(regions)
  } finally { bufs.release() }
}
