/*
 * Opens a Url with whatever app handles ACTION_VIEW for it.
 */
package fr.evralix.applib.android.natives

import android.content.Context
import android.content.Intent
import android.net.Uri
import fr.evralix.applib.natives.BrowserNative
import fr.evralix.stdlib.uri.Url

class AndroidBrowser(private val context: Context): BrowserNative {
    override fun openBrowser(url: Url) = Intent(Intent.ACTION_VIEW).run {
        // NEW_TASK lets startActivity work when the context is not an Activity.
        flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
        data = Uri.parse(url.encoded.string)
        context.startActivity(this)
    }
}
