/*
 * Opens a Facebook page through the Facebook app's deep link when one can be built, else through
 * the plain web URL, and openPage returns true only when the app link was used.
 */
package fr.evralix.applib.android.natives

import android.app.Activity
import android.content.Intent
import android.net.Uri
import fr.evralix.applib.android.toUri
import fr.evralix.applib.natives.FacebookNative
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.uri.Url

class AndroidFacebook(private val activity: Activity): FacebookNative {
	override fun openPage(facebookId: Long?, url: Url): Boolean {
		val appUrl = getAppUrl(facebookId, url)
		val intent = Intent(Intent.ACTION_VIEW, if (appUrl != null) Uri.parse(appUrl) else url.toUri())
		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Opening Facebook with URL ${intent.data}", null)
		activity.startActivity(intent)
		return appUrl != null
	}

	private fun getAppUrl(facebookId: Long?, url: Url): String? = try {
		if (activity.packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
			// At or above this version code the link wraps the full web URL; older versions need
			// the numeric page id.
			if (activity.packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) "fb://facewebmodal/f?href=$url"
			else if (facebookId != null) "fb://page/$facebookId"
			else null
		} else null
	}
	catch (_: Throwable) { null }
}
