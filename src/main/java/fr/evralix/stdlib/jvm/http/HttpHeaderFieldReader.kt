/*
 * Base for parsers that turn the bytes of a header value between start and end into a T for one
 * field.
 */
package fr.evralix.stdlib.jvm.http

abstract class HttpHeaderFieldReader<T: Any>(@JvmField val field: HttpHeaderField<T>) {
    constructor(name: String): this(HttpHeaderField(name))

    abstract fun readValue(start: Long, end: Long): T

    override fun toString(): String {
        return field.toString()
    }
}
