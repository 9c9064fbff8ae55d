/*
 * Holds a per-thread ByteArrayOutputStream whose factory gives it 1024-byte initial capacity.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.ThreadLocal

import java.io.ByteArrayOutputStream

object ThreadLocals {

    @JvmField
    val baos: ThreadLocal<ByteArrayOutputStream> = ThreadLocal.threadLocal { ByteArrayOutputStream(1024) }

}
