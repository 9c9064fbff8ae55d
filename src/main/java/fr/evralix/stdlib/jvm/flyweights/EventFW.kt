/*
 * Reads and writes an event record whose header holds an unsigned 16-bit total size at offset 0, a
 * compact epoch-millisecond timestamp at TIMESTAMP_OFFSET and a packed type id and version at
 * EVENT_TYPE_ID_OFFSET, with the content after them. writeHeader stores the timestamp first and
 * the size last with a volatile write, which volatileSize reads back.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.TheUnsafe

class EventFW : Flyweight() {
    companion object {
        private const val SIZE_OFFSET = 0
        private const val SIZE_SIZE = Short.SIZE_BYTES
        const val TIMESTAMP_OFFSET = SIZE_OFFSET + SIZE_SIZE
        const val ANALYTICS_USER_ID_SIZE = Long.SIZE_BYTES
        const val EVENT_TYPE_ID_OFFSET = 7
        const val EVENT_TYPE_SIZE = Short.SIZE_BYTES
        private const val EVENT_TYPE_ID_SIZE = EVENT_TYPE_SIZE
        const val CONTENT_OFFSET = EVENT_TYPE_ID_OFFSET + Short.SIZE_BYTES
        const val EVENT_TYPE_VERSION_SIZE_BITS = 6
        private const val EVENT_TYPE_VERSION_MASK = (1 shl 6) - 1

        @JvmField
        val default = EventFW()

        fun writeHeader(start: Long, end: Long, time: Long) {
            val index = start + SIZE_OFFSET
            TheUnsafe.UNSAFE.appendEpochMsCompact(index + TIMESTAMP_OFFSET, time)
            // The size counts from the record start to end, header included, and must stay below
            // 0xFFFF.
            require(end - index < 0xFFFF) { "Event too big" }
            TheUnsafe.UNSAFE.putShortVolatile(null, index, (end - index).toShort())
        }
    }
    /**
     * Masking with 0xFFFF reads the stored short as unsigned.
     */
    val size get() = getShort(SIZE_OFFSET).toInt() and 0xFFFF
    val volatileSize get() = TheUnsafe.UNSAFE.getShortVolatile(null, _address + SIZE_OFFSET).toInt() and 0xFFFF
    val timestamp get() = getEpochMsCompact(TIMESTAMP_OFFSET)
    val eventTypeId get() = getShort(EVENT_TYPE_ID_OFFSET).toInt() ushr EVENT_TYPE_VERSION_SIZE_BITS
    val eventTypeVersion get() = getShort(EVENT_TYPE_ID_OFFSET).toInt() and EVENT_TYPE_VERSION_MASK
    fun <F : Flyweight> wrapContent(flyweight: F) =
        wrap(flyweight, CONTENT_OFFSET)
}
