/*
 * Describes one HTTP header name with a typed value and keeps the forms used to match it. These
 * are a lowercased name, a case-insensitive hash that readHeader compares against, and a region
 * holding the name's bytes.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.extensions.hashCaseInsensitive
import fr.evralix.stdlib.memory.toRegion
import fr.evralix.stdlib.network.Encoding
import kotlin.ranges.LongRange

class HttpHeaderField<T: Any>(name: String) {
    companion object {
        @JvmField val contentType = HttpHeaderField<ContentType>("content-type")
        @JvmField val contentLength = HttpHeaderField<Long>("content-length")
        @JvmField val contentEncoding = HttpHeaderField<Encoding>("content-encoding")
        @JvmField val acceptEncoding = HttpHeaderField<Encoding>("accept-encoding")
        @JvmField val accept = HttpHeaderField<ContentType>("accept")
        @JvmField val ifNoneMatch = HttpHeaderField<ByteArray>("if-none-match")
        @JvmField val range = HttpHeaderField<LongRange>("range")
    }

    @JvmField val name = name.lowercase()
    /**
     * hashCI and bytes are computed from the constructor argument, not from the lowercased
     * property, and every predefined name is already lowercase.
     */
    @JvmField val hashCI = name.hashCaseInsensitive
    @JvmField val bytes = name.toRegion()

    override fun toString(): String = name
}
