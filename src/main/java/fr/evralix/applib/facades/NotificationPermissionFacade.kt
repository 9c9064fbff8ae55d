/*
 * Decides whether to prompt for notification permission and carries out the prompt.
 * shouldAskNotificationPermission combines the live permission state with the stored dialog
 * result. askForPermissionAndAwaitResponse either requests POST_NOTIFICATIONS through the delegate
 * or opens the app's notification settings. After a request it refreshes the permission, stores
 * the answer, logs it, and on a grant checks for trophies.
 */
package fr.evralix.applib.facades

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import fr.evralix.android.enums.NotifInvitSource
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.AndroidAskPermissionDelegate
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe

class NotificationPermissionFacade(
    private val delegate: AndroidAskPermissionDelegate,
    private val notif: LocalNotificationFacade,
    private val lastNotificationPermissionDialogResult: GetSet<Boolean?>,
    private val context: Context,
    val requestCode: Int = 8912,
) {
    /**
     * True only while permission is not known to be granted and no dialog answer is stored; a
     * stored true or false makes it false.
     */
    val shouldAskNotificationPermission: Obs<Boolean> = observe {
        notif.hasPermission.get() != true && lastNotificationPermissionDialogResult.get() == null
    }

    // TODO: protect calls from simultaneous calls, or redesign interface to catch when user leaves app and deal with it on resume
    suspend fun askForPermissionAndAwaitResponse(source: String, session: UiUserSession) {
        when {
            // Below API 33 there is no runtime notification permission, so settings are opened and
            // true is stored, which stops further prompting.
            Build.VERSION.SDK_INT < 33 -> {
                openSystemSettings()
                lastNotificationPermissionDialogResult.set(true)
            }
            // The dialog was already answered, so the user is sent to settings instead of being
            // asked again.
            lastNotificationPermissionDialogResult.get() != null -> openSystemSettings()
            else -> {
                @SuppressLint("InlinedApi") val request = Manifest.permission.POST_NOTIFICATIONS
                // A null map or missing key gives null, which is stored and lets
                // shouldAskNotificationPermission become true again.
                val result = delegate.requestPermissions(requestCode, arrayOf(request))?.get(request)
                notif.hasPermission.refresh()
                lastNotificationPermissionDialogResult.set(result)
                if (result != null) {
                    KwitAppAnalytics.instance.logNotificationsPermissionSet(result, source)
                    // source is matched against NotifInvitSource names; an unmatched source passes
                    // null.
                    if (result) TrophyData.shared.showTrophiesToUnlockIfAny(
                        TrophyRefreshContext.notificationsSet(NotifInvitSource.entries.firstOrNull { it.name == source })
                    )
                }
            }
        }
    }

    private fun openSystemSettings() {
        val intent = Intent()
        // This action and extra open the platform's notification settings screen for this app's
        // package.
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        delegate.activity.startActivity(intent)
    }
}
