package fr.evralix.stdlib.extensions

import java.io.IOException

/**
 * Just a light interface that appends something to an [Appendable].
 */
fun interface Appending {
    @Throws(IOException::class)
    fun appendTo(appendable: Appendable)
}
