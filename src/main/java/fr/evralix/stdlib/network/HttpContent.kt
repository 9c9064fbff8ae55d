/*
 * Holds an already encoded body with its content type and optional encoding; json serializes a
 * value through platform.json into UTF-8 bytes, with no encoding.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.platform
import fr.evralix.stdlib.extensions.utf8Bytes

class HttpContent(@JvmField val encodedBytes: ByteArray, @JvmField val contentType: fr.evralix.stdlib.datatypes.ContentType, @JvmField val encoding: Encoding?) {
    val contentLength: Int get() = encodedBytes.size

    companion object {
        fun json(value: Any?) = HttpContent(platform.json(value).utf8Bytes, fr.evralix.stdlib.datatypes.ContentType.jsonUtf8, null)
    }
}
