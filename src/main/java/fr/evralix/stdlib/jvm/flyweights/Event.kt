/*
 * Packs an event type id and a 6-bit version into one short and returns the address that follows
 * it.
 */
package fr.evralix.stdlib.jvm.flyweights

import sun.misc.Unsafe

fun Unsafe.putEventTypeId(address: Long, id: Int, version: Int): Long {
    putShort(address, ((id shl EventFlyweight.EVENT_TYPE_VERSION_SIZE_BITS) or version).toShort())
    return address + Short.SIZE_BYTES
}
