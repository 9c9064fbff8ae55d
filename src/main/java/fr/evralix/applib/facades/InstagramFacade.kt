/*
 * Opens an Instagram profile, preferring the Instagram app and falling back to a generic web
 * intent. The result tells the caller which path was taken.
 */
package fr.evralix.applib.facades

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger

class InstagramFacade(private val activity: Activity) {
    fun openInstagram(user: String): Boolean {
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/${user}")).apply {
            `package` = "com.instagram.android"
        }
        // Checks whether any activity inside the Instagram package can handle the app-specific
        // URL.
        val installed = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
        if (!installed)
            // Without a package restriction, any app that handles web URLs can open the plain
            // profile link.
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/${user}"))
        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, "Opening Instagram with URL ${intent.data}", null)
        activity.startActivity(intent)
        // True only when the Instagram app itself was targeted.
        return installed
    }
}
