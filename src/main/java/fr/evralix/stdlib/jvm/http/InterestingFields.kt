/*
 * Groups header field readers and keeps their fields in a parallel array in the same order.
 */
package fr.evralix.stdlib.jvm.http

class InterestingFields(vararg readers: HttpHeaderFieldReader<*>){
    @JvmField val readers = readers
    @JvmField val fields = readers.map { it.field }.toTypedArray()
    @JvmField val size = readers.size
}
