/*
 * Asks for the notification-posting permission and stores the dialog answer.
 * shouldAskNotificationPermission is derived from the notifier's permission state and that stored
 * answer. askForPermissionAndAwaitResponse updates both after the dialog, so a stored non-null
 * answer turns the prompt off.
 */
package fr.evralix.applib.android.natives

import android.Manifest.permission.POST_NOTIFICATIONS
import android.os.Build
import fr.evralix.applib.android.AndroidAskPermissionDelegate
import fr.evralix.applib.natives.LocalNotificationNative
import fr.evralix.applib.natives.NotificationPermissionNative
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe

class AndroidNotificationPermission(
    private val delegate: AndroidAskPermissionDelegate,
    private val notif: LocalNotificationNative,
    private val lastNotificationPermissionDialogResult: GetSet<Boolean?>,
    val requestCode: Int = 8912,
): NotificationPermissionNative {
    /**
     * True only while permission is not known to be granted (false or null) and no dialog answer
     * has been stored.
     */
    override val shouldAskNotificationPermission: Obs<Boolean> = observe { notif.hasPermission.get() != true && lastNotificationPermissionDialogResult.get() == null }

    override suspend fun askForPermissionAndAwaitResponse(): Boolean {
        // Before Android 13 there is no runtime notification permission, so it counts as granted
        // and no dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        delegate.activity.checkSelfPermission(POST_NOTIFICATIONS)
        // Null when the delegate returns no result map or the map lacks this permission; that null
        // is stored as is and the method returns false.
        val hasPermission = delegate.requestPermissions(requestCode, arrayOf(POST_NOTIFICATIONS))?.get(POST_NOTIFICATIONS)
        // Refreshed so the notifier's permission state reflects the dialog outcome.
        notif.hasPermission.refresh()
        lastNotificationPermissionDialogResult.set(hasPermission)
        return hasPermission == true
    }
}
