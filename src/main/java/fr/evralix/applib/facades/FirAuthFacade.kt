/*
 * Wraps Firebase Auth for the app: it keeps the signed-in user as an observable FirProfile and
 * offers suspend calls for sign-in, sign-up and account changes. An auth state listener registered
 * in start() keeps firProfile current. Every sign-in path goes through getProfile, which first
 * checks the associated email's sign-in methods against the requested action and then awaits the
 * Firebase task through firTask, which turns Firebase exceptions into the app's own error types.
 * logout() suspends until that listener sees the profile drop to null, so start() must run first
 * or logout() never resumes.
 */
package fr.evralix.applib.facades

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
import com.google.firebase.auth.auth
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.applib.Device
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.business.AuthAction
import fr.evralix.stdlib.business.AuthAction.SignIn
import fr.evralix.stdlib.business.AuthAction.SignUp
import fr.evralix.stdlib.extensions.ReadableOnce
import fr.evralix.stdlib.firebase.Firebase
import fr.evralix.stdlib.firebase.MalformedEmail
import fr.evralix.stdlib.firebase.PasswordTooWeak
import fr.evralix.stdlib.firebase.TooManyRequests
import fr.evralix.stdlib.firebase.UnknownUser
import fr.evralix.stdlib.firebase.UserAlreadyExists
import fr.evralix.stdlib.firebase.WrongPassword
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Var
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.tasks.await
import com.google.firebase.Firebase as GoogleFirebase

class FirAuthFacade(private val device: Device, private val analytics: KwitAppAnalytics) {
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Read once at construction from the cached current user, before any listener exists, so
     * observers get a profile right away.
     */
    val initialProfile: FirProfile? = auth.currentUser?.toFirProfile().also {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#AUTH] Initial auth state profile", it), null)
    }
    var firProfileObs: Var<FirProfile?> = Var(initialProfile)
    /**
     * Reads and writes of firProfile go through firProfileObs, so every assignment below reaches
     * its observers.
     */
    var firProfile: FirProfile? by firProfileObs
    /**
     * Holds the continuation of a pending logout(); the auth state listener reads it when the
     * profile becomes null.
     */
    private val logoutContinuation = ReadableOnce<Continuation<Unit>>()
    fun start() {
        // Firebase calls this listener once when it is registered and again on each sign-in or
        // sign-out, so firProfile is refreshed as soon as start() runs.
        auth.addAuthStateListener {
            // Captured before the overwrite so the disconnect analytics below can still use the
            // old profile's id.
            val previousProfile = firProfile
            val profile = auth.currentUser?.toFirProfile()
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#AUTH] Auth state changed. New profile: ", profile), null)
            firProfile = profile
            if (firProfile == null) {
                // resume() returns Unit, so the disconnect analytics branch runs only when no
                // logout() is waiting. A drop to null with no pending logout and an earlier
                // profile is logged as a disconnection, tagged with the id of that earlier profile.
                logoutContinuation.getOrNull()?.resume(Unit) ?: previousProfile?.apply {
                    analytics.logUserDisconnectedFromSession(this.id)
                }
            }
        }
        // Also pick up the profile from a pending OAuth sign-in result.
        val pendingAuthResult = auth.pendingAuthResult
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("pending Auth result", pendingAuthResult), null)
        // A sign-in flow that was started with a provider activity can finish here after the app
        // comes back; on success its user replaces firProfile.
        pendingAuthResult?.addOnSuccessListener { result ->
            val profile = result.user?.toFirProfile()
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("Auth state changed through pending OAUth auth result. New profile: ", profile), null)
            firProfile = profile
        }
    }

    suspend fun signupWithEmail(email: String, password: String) =
            getProfile(email, SignUp) { auth.createUserWithEmailAndPassword(email, password) }

    suspend fun loginWithEmail(email: String, password: String) =
            getProfile(email, SignIn) { auth.signInWithEmailAndPassword(email, password) }

    suspend fun loginWithFacebook(fbAuth: FacebookAuthFacade) =
            getProfile(null, SignIn) {
                val token = fbAuth.loginTask(arrayOf("email"))
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FACEBOOKAUTH] FB token received", null)
                auth.signInWithCredential(FacebookAuthProvider.getCredential(token))
            }

    /**
     * Reuses a pending provider result if one exists, otherwise starts the Apple flow in the
     * display's activity with the device locale; display must be an AndroidDisplay.
     */
    suspend fun signInWithApple(display: Display, action: AuthAction) = getProfile(null, action) {
        (auth.pendingAuthResult
                ?: auth.startActivityForSignInWithProvider((display as AndroidDisplay).activity, OAuthProvider.newBuilder("apple.com").addCustomParameter("locale", device.locale.name).build()))
    }

    suspend fun loginWithGoogle(gAuth: GoogleAuthFacade, action: AuthAction): FirProfile {
        // The Google account is chosen first, and its credential id is then passed as the
        // associated email for the existing-account check.
        val credential = gAuth.login(action)
        val firebaseCred = GoogleAuthProvider.getCredential(credential.idToken, null)
        return getProfile(credential.id, action) {
            auth.signInWithCredential(firebaseCred)
        }
    }

    suspend fun reauthenticate(email: String, password: String) {
        // Requires a signed-in user, as do updateEmail and updatePassword below.
        firTask { auth.currentUser!!.reauthenticate(EmailAuthProvider.getCredential(email, password)) }
    }

    suspend fun fetchSigninMethods(email: String) =
            firTask { GoogleFirebase.auth.fetchSignInMethodsForEmail(email) }.signInMethods

    suspend fun updateEmail(email: String) {
        firTask { auth.currentUser!!.updateEmail(email) }
    }

    suspend fun updatePassword(code: String) {
        firTask { auth.currentUser!!.updatePassword(code) }
    }

    suspend fun resetPassword(email: String) {
        firTask { auth.sendPasswordResetEmail(email) }
    }

    suspend fun logout() {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#AUTH] Logging out from FIR Auth", null)
        // The continuation is stored before signOut() so the listener's null transition always
        // finds it and resumes this call.
        suspendCoroutine<Unit> {
            logoutContinuation %= it
            auth.signOut()
        }
    }

    /**
     * lazyTask is called inside the try, so a failure while building the task, such as the
     * Facebook token step, goes through the same mapping.
     */
    private suspend fun <T> firTask(lazyTask: suspend () -> Task<T>): T = try {
        lazyTask().await()
    } catch (t: Throwable) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "FIR Task failed", t)
        // For example, FirebaseAuthInvalidCredentialsException with code "ERROR_WRONG_PASSWORD"
        // becomes WrongPassword, and a web exception whose message contains "cancel" becomes a
        // CancellationException; any other throwable is rethrown as it is.
        throw when (t) {
            is FirebaseAuthInvalidUserException -> UnknownUser()
            is FirebaseAuthUserCollisionException -> UserAlreadyExists()
            is FirebaseAuthWeakPasswordException -> PasswordTooWeak()
            is FirebaseNetworkException, is IOException -> NetworkException()
            is FirebaseTooManyRequestsException -> TooManyRequests()
            is FirebaseAuthInvalidCredentialsException ->
                when (t.errorCode) {
                    "ERROR_INVALID_EMAIL" -> MalformedEmail()
                    "ERROR_WRONG_PASSWORD" -> WrongPassword()
                    else -> {
                        // An unrecognised credential error code is reported, and then the original
                        // exception is rethrown.
                        assertionFailed(t, "Unexpected FIR error code ${t.errorCode}")
                        t
                    }
                }
            is FirebaseAuthWebException ->
                t.message?.let { if (it.contains("cancel")) CancellationException() else null }
                        ?: t
            else -> t
        }
    }

    private fun FirebaseUser.toFirProfile(): FirProfile {
        val id = uid
        val name = displayName
        val photoUrl = photoUrl?.toString()
        val email = email
        // Takes the first provider entry that is not "firebase" and maps it with
        // Firebase.getIOSProvider; a user with no such entry gets "unknown".
        val providerId = providerData?.firstOrNull { it.providerId != "firebase" }?.providerId
        return FirProfile(id, name, photoUrl, email, providerId?.let { with(Firebase) { it.getIOSProvider() } } ?: "unknown")
    }

    private suspend fun checkForExistingAccount(associatedEmail: String?, action: AuthAction) {
        if (associatedEmail == null)
            return
        // If the lookup fails, the error is recorded to Crashlytics and the check is skipped, so
        // sign-in still goes ahead.
        val methods = try {
            fetchSigninMethods(associatedEmail).apply {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#AUTH] Signin methods", this), null)
            }
        } catch (e: Exception) {
            CrashlyticsFacade.recordException(IllegalStateException("Failed to check email $associatedEmail", e))
            return
        }
        // SignUp fails when the email already has sign-in methods, and SignIn fails when it has
        // none; any other action passes unchecked.
        if (action == SignUp && !methods.isNullOrEmpty())
            throw UserAlreadyExists()
        else if (action == SignIn && methods.isNullOrEmpty())
            throw UnknownUser()
    }

    private suspend fun getProfile(associatedEmail: String?, action: AuthAction, f: suspend () -> Task<AuthResult>): FirProfile {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#AUTH] getProfile associatedEmail=$associatedEmail action=$action", null)
        checkForExistingAccount(associatedEmail, action)
        // Assumes every successful AuthResult carries a user.
        return firTask(f).user!!.toFirProfile()
    }

    /**
     * Follows firProfile, so it turns false once the listener sees a sign-out.
     */
    val isConnected: Boolean get() = firProfile != null

    /**
     * Any action other than SignUp is treated as a login.
     */
    suspend fun loginOrSignupWithEmail(action: AuthAction, email: String, password: String): FirProfile =
            if (action == SignUp) signupWithEmail(email, password)
            else loginWithEmail(email, password)
}
