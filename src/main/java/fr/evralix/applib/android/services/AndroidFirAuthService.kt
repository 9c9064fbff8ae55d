/*
 * Exposes Firebase Authentication through the app's FirAuthService interface. It keeps an
 * observable FirProfile of the current user and mirrors it from Firebase's auth-state listener and
 * any pending sign-in result. Each sign-in, account and password call builds a Firebase Task and
 * passes it to firTask, which awaits it and turns Firebase exceptions into the app's own error
 * types. Sign-in calls also go through getProfile, which converts the resulting FirebaseUser into
 * a FirProfile.
 */
package fr.evralix.applib.android.services

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import fr.evralix.applib.Device
import fr.evralix.applib.Screen
import fr.evralix.applib.android.AndroidScreen
import fr.evralix.applib.android.await
import fr.evralix.applib.services.FacebookAuthService
import fr.evralix.applib.services.FirAuthService
import fr.evralix.applib.services.FirProfile
import fr.evralix.applib.services.GoogleAuthService
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.fir.MalformedEmail
import fr.evralix.stdlib.fir.PasswordTooWeak
import fr.evralix.stdlib.fir.TooManyRequests
import fr.evralix.stdlib.fir.UnknownUser
import fr.evralix.stdlib.fir.UserAlreadyExists
import fr.evralix.stdlib.fir.WrongPassword
import fr.evralix.stdlib.logDebug
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Var
import java.io.IOException
import java.util.concurrent.CancellationException

class AndroidFirAuthService(private val device: Device): FirAuthService {
    private val auth = FirebaseAuth.getInstance()
    /**
     * Seeded from the already signed-in user, if any, so observers see a profile before any
     * listener fires.
     */
    override var firProfileObs = Var<FirProfile?>(auth.currentUser?.let { toFirProfile(it) })
    override var firProfile by firProfileObs

    init {
        // Every auth state change, including signOut, rewrites firProfile, so sign-in methods
        // never set it themselves.
        auth.addAuthStateListener {
            val user = auth.currentUser
            firProfile = if (user != null) toFirProfile(user) else null
        }
        // A provider sign-in still in progress, such as the Apple flow, may finish here; its user
        // replaces firProfile on success.
        auth.pendingAuthResult.logDebug("pending Auth result")?.addOnSuccessListener { result ->
            val user = result.user
            firProfile = if (user != null) toFirProfile(user) else null
        }
    }

    override suspend fun signupWithEmail(email: String, password: String) = getProfile { auth.createUserWithEmailAndPassword(email, password) }

    override suspend fun loginWithEmail(email: String, password: String) = getProfile { auth.signInWithEmailAndPassword(email, password) }

    override suspend fun loginWithFacebook(fbAuth: FacebookAuthService): FirProfile {
        val fbToken = fbAuth.loginTask(arrayOf("email"))
        return getProfile { auth.signInWithCredential(FacebookAuthProvider.getCredential(fbToken)) }
    }

    /**
     * Reuses a pending provider result before starting a new activity flow, so the same sign-in is
     * not launched twice. The screen must be an AndroidScreen, or the cast throws.
     */
    override suspend fun signInWithApple(screen: Screen) = getProfile { auth.pendingAuthResult ?: auth.startActivityForSignInWithProvider((screen as AndroidScreen).activity, OAuthProvider
        .newBuilder("apple.com")
        .addCustomParameter("locale", device.locale.name)
        .build()
    ) }

    override suspend fun loginWithGoogle(gAuth: GoogleAuthService): FirProfile {
        val idToken = gAuth.login()
        // Only the ID token is passed; the access token is null.
        return getProfile { auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)) }
    }

    /**
     * Needs a signed-in user: with none, the !! throws inside firTask and is rethrown unchanged.
     */
    override suspend fun reauthenticate(email: String, password: String) { firTask { auth.currentUser!!.reauthenticate(EmailAuthProvider.getCredential(email, password)) } }

    override suspend fun updateEmail(email: String) { firTask { auth.currentUser!!.updateEmail(email) } }

    override suspend fun updatePassword(code: String) { firTask { auth.currentUser!!.updatePassword(code) } }

    /**
     * Works without a signed-in user.
     */
    override suspend fun resetPassword(email: String) { firTask { auth.sendPasswordResetEmail(email) } }

    override fun logOut() {
        logger.debug("Logging out from FIR Auth")
        auth.signOut()
    }

    // Runs the task and maps Firebase failures to the app's own error types
    private suspend fun <T> firTask(lazyTask: () -> Task<T>) = try {
        lazyTask().await()
    } catch (e: Throwable) {
        logger.debug("FIR Task failed", e)
        // Known Firebase types become app errors, for example a collision on signup becomes
        // UserAlreadyExists. Unmatched errors are rethrown as they are.
        throw when (e) {
            is FirebaseAuthInvalidUserException -> UnknownUser()
            is FirebaseAuthUserCollisionException -> UserAlreadyExists()
            is FirebaseAuthWeakPasswordException -> PasswordTooWeak()
            is FirebaseNetworkException, is IOException -> NetworkException()
            is FirebaseTooManyRequestsException -> TooManyRequests()
            is FirebaseAuthInvalidCredentialsException -> when (e.errorCode) {
                "ERROR_WRONG_PASSWORD" -> WrongPassword()
                "ERROR_INVALID_EMAIL" -> MalformedEmail()
                else -> e.also { logger.assertionFailed("Unexpected FIR error code ${e.errorCode}") }
            }
            is FirebaseAuthWebException -> if ("cancel" in e.message.toString()) CancellationException() else e
            else -> e
        }
    }

    /**
     * The provider is the first entry that is not "firebase". For example, providers [firebase,
     * google.com] give "google.com", and a list with only "firebase" gives "unknown".
     */
    private fun toFirProfile(user: FirebaseUser) =
        FirProfile(user.uid, user.displayName, user.photoUrl?.toString(), user.email, user.providerData?.firstOrNull{ it.providerId != "firebase" }?.providerId ?: "unknown")

    /**
     * Assumes a successful AuthResult always carries a user; a null user throws here, outside
     * firTask's error mapping.
     */
    private suspend fun getProfile(f: () -> Task<AuthResult>) = firTask(f).let { it.user!! }.let { toFirProfile(it) }
}
