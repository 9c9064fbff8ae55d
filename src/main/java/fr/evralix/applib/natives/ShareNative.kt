/*
 * Platform sharing entry points: share plain text, share a rendered KView image together with a
 * message, or open an email editor.
 */
package fr.evralix.applib.natives

import fr.evralix.applib.KView
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.natives.AbsolutePath
import java.io.FileNotFoundException

interface ShareNative {
    /** Share image and message */
    @Throws(FileNotFoundException::class)
    fun share(subject: String, message: String, view: KView, viewSize: Size2D, maxWidth: Float? = null)

    fun share(message: String)

    /**
     * attachments defaults to an empty array and body to null, so only the recipient and the
     * subject are required.
     */
    fun openMailEditor(to: String, subject: String, attachments: Array<AbsolutePath> = arrayOf(), body: String? = null)

    /**
     * Localised labels used by the share and email flows, with one string per field.
     */
    class I18n(
        val Share: String,
        val SendEmail: String,
        val NoEmailClients: String,
    )
}
