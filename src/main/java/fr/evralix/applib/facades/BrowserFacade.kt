/*
 * Opens a URI in whatever app handles ACTION_VIEW, as a new task so any Context can start it.
 */
package fr.evralix.applib.facades

import android.content.Context
import android.content.Intent
import android.net.Uri

class BrowserFacade(private val context: Context) {
    fun openBrowser(uri: Uri) = Intent(Intent.ACTION_VIEW).also {
        it.flags = it.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        it.data = uri
    }.let { context.startActivity(it) }
}
