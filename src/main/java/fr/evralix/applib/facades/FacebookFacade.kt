/*
 * Opens a Facebook page, preferring a link into the installed Facebook app and otherwise viewing
 * the given web URI. openPage asks getAppUrl for an app URL, builds an ACTION_VIEW intent from it
 * or from uri, and starts it. It then reports whether the app link was chosen.
 */
package fr.evralix.applib.facades

import android.app.Activity
import android.content.Intent
import android.net.Uri
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger

class FacebookFacade(private val activity: Activity) {

    fun openPage(facebookId: Long?, uri: Uri): Boolean {
        val appUrl = getAppUrl(facebookId, uri)
        val action = Intent.ACTION_VIEW
        val intent = Intent(action, appUrl?.let { Uri.parse(it) } ?: uri)

        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, "Opening Facebook with URL " + intent.data, null)
        activity.startActivity(intent)
        // True only means an app URL was built; it does not show that the app handled the intent.
        return appUrl != null
    }

    private fun getAppUrl(facebookId: Long?, url: Uri): String? {
        try {
            val packageName = FACEBOOK_APP_PACKAGE
            val applicationInfo = activity.packageManager.getApplicationInfo(packageName, 0)
            if (applicationInfo.enabled) {
                val versionCode = activity.packageManager.getPackageInfo(packageName, 0).versionCode

                // App versions at or above this code get the full web URI wrapped in a
                // facewebmodal link; older ones need facebookId for a page link.
                if (versionCode >= VERSION_CODE_WITH_FACTORWEBMODAL) {
                    // The URI's string form is appended as it is.
                    return FB_URL_try + url
                } else if (facebookId != null) {
                    return "fb://page/$facebookId"
                }
            }
        } catch (ignored: Throwable) {
        }
        // Reached when the app is disabled, when an older app has no facebookId, or when a package
        // lookup throws, for example because the app is not installed.
        return null
    }

    companion object {

        private const val FACEBOOK_APP_PACKAGE = "com.facebook.katana"
        private const val VERSION_CODE_WITH_FACTORWEBMODAL = 3002850
        private const val FB_URL_try = "fb://facewebmodal/f?href="

    }

}
