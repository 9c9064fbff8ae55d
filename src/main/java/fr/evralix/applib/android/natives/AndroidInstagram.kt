/*
 * Opens an Instagram profile, preferring the installed Instagram app and falling back to the
 * profile web URL; the return value tells whether the app was used.
 */
package fr.evralix.applib.android.natives

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.MATCH_DEFAULT_ONLY
import android.net.Uri
import fr.evralix.applib.natives.InstagramNative
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger

class AndroidInstagram(private val activity: Activity) : InstagramNative {
    override fun openInstagram(user: String): Boolean {
        val instagramIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/$user"))
        instagramIntent.`package` = "com.instagram.android"
        // Pinning the package makes the query match only the Instagram app, so an empty list means
        // it is absent or cannot handle the link.
        val instagramInstalled = activity.packageManager.queryIntentActivities(instagramIntent, MATCH_DEFAULT_ONLY).isNotEmpty()
        // The fallback drops the _u/ segment and the package, so any handler of the web URL can
        // open it.
        val intent = if (instagramInstalled) instagramIntent else Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$user"))
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Opening Instagram with URL ${intent.data}")
        activity.startActivity(intent)
        return instagramInstalled
    }
}
