/*
 * Exception for a failed download; its message embeds the given DownloadRef.
 */
package fr.evralix.app.model

import download.DownloadRef

class DownloadException : Exception {
    private val ref: DownloadRef

    /**
     * The message text comes from the reference's toString() via the string template.
     */
    constructor(ref: DownloadRef) : super("Error downloading $ref") {
        this.ref = ref
    }
}
