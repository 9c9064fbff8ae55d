/*
 * Contract for signing users in and out through Google, Apple, Facebook or email, and for managing
 * email and password; successful logins yield a FirProfile, and the current profile is exposed
 * both as a property and as an observable.
 */
package fr.evralix.applib.natives

import fr.evralix.applib.Display
import fr.evralix.stdlib.business.AuthAction
import fr.evralix.stdlib.obs.Obs

interface FirAuthNative {

	var firProfile: FirProfile?

	suspend fun loginWithGoogle(gAuth: GoogleAuthNative): FirProfile
	suspend fun signInWithApple(display: Display): FirProfile
	suspend fun loginWithFacebook(fbAuth: FacebookAuthNative): FirProfile
	suspend fun loginWithEmail(email: String, password: String): FirProfile
	fun start()
	/**
	 * SignUp creates an account; any other action logs in.
	 */
	suspend fun loginOrSignupWithEmail(action: AuthAction, email: String, password: String): FirProfile = if (action==AuthAction.SignUp) signupWithEmail(email, password) else loginWithEmail(email, password)
	suspend fun signupWithEmail(email: String, password: String): FirProfile
	suspend fun updatePassword(code: String)
	suspend fun updateEmail(email: String)
	suspend fun resetPassword(email: String)
	suspend fun reauthenticate(email: String, password: String)
	suspend fun logout()

	val firProfileObs: Obs<FirProfile?>

	val isConnected get() = firProfile!=null

}
