/*
 * Contract for account authentication: it holds the current profile, publishes it through an
 * observable, and offers email, Facebook, Google and Apple sign-in plus password reset and email
 * or password updates. A null firProfile is what makes isConnected false.
 */
package fr.evralix.applib.services

import fr.evralix.applib.Screen
import fr.evralix.stdlib.business.AuthAction
import fr.evralix.stdlib.obs.Obs

interface FirAuthService {
    var firProfile: FirProfile?
    val isConnected: Boolean get() = firProfile != null
    val firProfileObs: Obs<FirProfile>

    fun logOut()

    /**
     * Calls signupWithEmail only for AuthAction.SignUp, and loginWithEmail for every other action,
     * returning that call's profile.
     */
    suspend fun loginOrSignupWithEmail(action: AuthAction, email: String, password: String) =
            if (action == AuthAction.SignUp)
                signupWithEmail(email, password)
            else
                loginWithEmail(email, password)

    suspend fun loginWithEmail(email: String, password: String): FirProfile
    /**
     * The caller passes in the provider service that performs the Facebook or Google step.
     */
    suspend fun loginWithFacebook(fbAuth: FacebookAuthService): FirProfile
    suspend fun loginWithGoogle(gAuth: GoogleAuthService): FirProfile
    suspend fun reauthenticate(email: String, password: String)
    suspend fun resetPassword(email: String)
    suspend fun signInWithApple(screen: Screen): FirProfile
    suspend fun signupWithEmail(email: String, password: String): FirProfile
    suspend fun updateEmail(email: String)
    suspend fun updatePassword(code: String)
}
