/*
 * Opens a URL by starting an ACTION_VIEW intent from the held activity, so the system picks the
 * app that shows it.
 */
package fr.evralix.applib.android.services

import android.app.Activity
import android.content.Intent

import fr.evralix.applib.android.toUri
import fr.evralix.applib.services.DeviceService
import fr.evralix.stdlib.uri.Url

class AndroidDeviceService(private val activity: Activity): DeviceService {
	override fun openLink(url: Url) = activity.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
}
