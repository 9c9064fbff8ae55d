/*
 * Wraps a java.util.TimeZone as the library's TimeZone, printed as its zone ID, with a shared UTC
 * instance.
 */
package fr.evralix.stdlib.common.jvm

import fr.evralix.stdlib.TimeZone

data class JavaTimeZone(@JvmField val javaTimeZone: java.util.TimeZone): TimeZone {

    override fun toString(): String = javaTimeZone.id

    companion object {
        @JvmField
        val UTC: JavaTimeZone = JavaTimeZone(java.util.TimeZone.getTimeZone("UTC"))
    }
}
