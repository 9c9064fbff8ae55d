package fr.evralix.applib.services

import fr.evralix.applib.KView
import fr.evralix.stdlib.Size2D
import java.io.IOException

interface ShareService {
    /**
     * Shows the message in the system share dialog
     */
    fun share(message: String)
    /**
     * Shows the message in the system share dialog, with an image taken from the view
     */
    @Throws(IOException::class)
    fun share(subject: String, message: String, view: KView, viewSize: Size2D, maxWidth: Float? = null)
    /**
     * Attachments default to none and the body to null, so a mail can open with only recipient and
     * subject.
     */
    fun openMailEditor(to: String, subject: String, attachments: Array<String> = arrayOf(), body: String? = null)
    class I18n(
        @JvmField val Share: String,
        @JvmField val SendEmail: String,
        @JvmField val NoEmailClients: String,
    )
}
