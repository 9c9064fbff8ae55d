/*
 * Bundles the platform facades the app uses for display, sign-in, in-app rating, sharing,
 * animations, notification permission and Instagram. Its constructor also builds an authenticator
 * from the sign-in facades. It reads the notification-permission flag on demand and opens mail
 * drafts prefilled with the user's id and build.
 */
package fr.evralix.app

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.android.viewcontroller.startonboarding.model.KwitAuthenticator
import fr.evralix.app.ui.KwitApp
import fr.evralix.applib.Display
import fr.evralix.applib.android.views.AndroidLottie
import fr.evralix.applib.facades.AppReviewFacade
import fr.evralix.applib.facades.FacebookAuthFacade
import fr.evralix.applib.facades.FirAuthFacade
import fr.evralix.applib.facades.GoogleAuthFacade
import fr.evralix.applib.facades.InstagramFacade
import fr.evralix.applib.facades.NotificationPermissionFacade
import fr.evralix.applib.facades.ShareFacade

class Services(
    val app: KwitApp,
    val display: Display,
    val facebookAuth: FacebookAuthFacade,
    val googleAuth: GoogleAuthFacade,
    val firAuth: FirAuthFacade,
    val review: AppReviewFacade,
    val share: ShareFacade,
    val lottie: AndroidLottie,
    val notificationsPermission: NotificationPermissionFacade,
    private val instagram: InstagramFacade
) {
    /**
     * Created once at construction from the Firebase, Facebook and Google facades plus the
     * display.
     */
    val auth = KwitAuthenticator(firAuth, display, facebookAuth, googleAuth)

    /**
     * Re-read from the facade on every access, so it always reflects the current permission state.
     */
    val shouldAskNotificationPermission: Boolean get() = notificationsPermission.shouldAskNotificationPermission.get()

    fun openContactUsEmail() = openEmail("ExampleApp")
    fun openRequestFeatureEmail() = openEmail("Request Feature ExampleApp")

    /**
     * Subject is the prefix plus the OS; the body puts the profile id, or "-" without a profile,
     * into the tracking-id text, followed by v and the build id.
     */
    private fun openEmail(subjectPrefix: String) {
        val id = firAuth.firProfile?.id ?: "-"
        share.openMailEditor("hello@company.example",
            "$subjectPrefix - ${app.info.os}",
            body = "${R.string.commonTrackingId.localized.put("reference", id)}\nv${app.info.buildId}")
    }

    fun goToInstagram() {
        instagram.openInstagram("example_account")
    }
}
