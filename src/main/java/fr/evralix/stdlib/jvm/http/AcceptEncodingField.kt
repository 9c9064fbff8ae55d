package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.hashCI
import fr.evralix.stdlib.indexOf

object AcceptEncodingField: HttpHeaderFieldReader<Encoding>(HttpHeaderField.acceptEncoding) {
    override fun readValue(start: Long, end: Long): Encoding? = run {
        // Only the first comma-separated entry is read, and its parameters after ';' are ignored:
        // "gzip;q=0.5, br" matches gzip.
        val endOfEntry = TheUnsafe.UNSAFE.indexOf(','.toByte(), start, end, end) // Valid end of value
        val endOfTokenName = TheUnsafe.UNSAFE.indexOf(';'.toByte(), start, endOfEntry, endOfEntry) // TODO should check q and reject if not acceptable (only for wildcard "*")

        // Names are matched case-insensitively by hash; an unknown name gives null.
        val hash = TheUnsafe.UNSAFE.hashCI(start, endOfTokenName)
        Encoding.values.find { it.nameHashCI == hash }
    }
}
