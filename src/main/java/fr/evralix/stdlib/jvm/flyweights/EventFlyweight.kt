/*
 * Decodes a packed event type short at offset 0: the id is the bits above the low six and the
 * version is the low six bits, so 323 gives id 5 and version 3.
 */
package fr.evralix.stdlib.jvm.flyweights

open class EventFlyweight : Flyweight() {
    companion object {
        const val OFFSET_EVENT_TYPE_ID = 0

        const val EVENT_TYPE_VERSION_SIZE_BITS = 6

        private const val EVENT_TYPE_VERSION_MASK = (1 shl EVENT_TYPE_VERSION_SIZE_BITS) - 1

        @JvmField
        val default = EventFlyweight()
    }

    val eventTypeId get() = getShort(OFFSET_EVENT_TYPE_ID).toInt() ushr EVENT_TYPE_VERSION_SIZE_BITS

    val eventTypeVersion get() = getShort(OFFSET_EVENT_TYPE_ID).toInt() and EVENT_TYPE_VERSION_MASK
}
