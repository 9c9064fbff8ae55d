/*
 * Sends sign-in and sign-up requests to FirAuthFacade according to the chosen provider, passing
 * along the display or the Facebook or Google facade that provider's call takes. Both methods
 * return the resulting FirProfile and let any failure propagate to the caller. The email and
 * password arguments are only read on the email path.
 */
package fr.evralix.android.viewcontroller.startonboarding.model

import fr.evralix.android.enums.AuthProvider
import fr.evralix.applib.Display
import fr.evralix.applib.facades.FacebookAuthFacade
import fr.evralix.applib.facades.FirAuthFacade
import fr.evralix.applib.facades.FirProfile
import fr.evralix.applib.facades.GoogleAuthFacade
import fr.evralix.stdlib.business.AuthAction

class KwitAuthenticator(
    private val firAuth: FirAuthFacade,
    private val display: Display,
    private val fbAuth: FacebookAuthFacade,
    private val googleAuth: GoogleAuthFacade
) {
    /**
     * - Throws when something goes wrong
     */
    suspend fun login(
        provider: AuthProvider,
        email: String,
        password: String,
    ): FirProfile {
        // Exhaustive when over AuthProvider; apple and google receive AuthAction.SignIn here,
        // where createAccount passes SignUp.
        return when (provider) {
            AuthProvider.apple -> firAuth.signInWithApple(display, AuthAction.SignIn)
            AuthProvider.email -> firAuth.loginWithEmail(email, password)
            AuthProvider.facebook -> firAuth.loginWithFacebook(fbAuth)
            AuthProvider.google -> firAuth.loginWithGoogle(googleAuth, AuthAction.SignIn)
            // unknown has no flow behind it, so it throws an IllegalArgumentException with no
            // message instead of returning a profile.
            AuthProvider.unknown -> throw IllegalArgumentException()
        }
    }

    /**
     * - Throws when something goes wrong
     */
    suspend fun createAccount(
        provider: AuthProvider,
        email: String,
        password: String,
    ): FirProfile {
        return when (provider) {
            AuthProvider.apple -> firAuth.signInWithApple(display, AuthAction.SignUp)
            AuthProvider.email -> firAuth.signupWithEmail(email, password)
            // Facebook uses the same loginWithFacebook call as login, so sign-up and sign-in are
            // identical for this provider.
            AuthProvider.facebook -> firAuth.loginWithFacebook(fbAuth)
            AuthProvider.google -> firAuth.loginWithGoogle(googleAuth, AuthAction.SignUp)
            AuthProvider.unknown -> throw IllegalArgumentException()
        }
    }
}
