/*
 * Adapts any CharSequence to Appending by appending the whole sequence to the target.
 */
package fr.evralix.stdlib.extensions

import java.io.IOException

@JvmInline value class StringAppending(val string: CharSequence): Appending {
    @Throws(IOException::class)
    override fun appendTo(appendable: Appendable) {
        appendable.append(string)
    }
}
