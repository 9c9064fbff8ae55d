/*
 * Bridges Firebase Authentication on Android to the app's FirAuthNative interface and exposes the
 * signed-in user as an observable FirProfile. Construction seeds firProfileObs from the user
 * Firebase already holds. start() must then be called to attach the auth state listener and
 * collect any pending provider sign-in, both of which write firProfile. Each operation builds a
 * Firebase Task, awaits it through firTask, which maps Firebase exceptions to the app's error
 * types, and getProfile turns the resulting user into a FirProfile. logout suspends on a
 * continuation it shares with the listener, which resumes it once the profile turns null.
 */
package fr.evralix.applib.android.natives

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
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.await
import fr.evralix.applib.natives.FacebookAuthNative
import fr.evralix.applib.natives.FirAuthNative
import fr.evralix.applib.natives.FirProfile
import fr.evralix.applib.natives.GoogleAuthNative
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.ReadableOnce
import fr.evralix.stdlib.firebase.MalformedEmail
import fr.evralix.stdlib.firebase.PasswordTooWeak
import fr.evralix.stdlib.firebase.TooManyRequests
import fr.evralix.stdlib.firebase.UnknownUser
import fr.evralix.stdlib.firebase.UserAlreadyExists
import fr.evralix.stdlib.firebase.WrongPassword
import fr.evralix.stdlib.obs.Var
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AndroidFirAuth(private val device: Device) : FirAuthNative {
    internal val auth = FirebaseAuth.getInstance()
    /**
     * Observers see the persisted user's profile, or null, even before start() runs.
     */
    override var firProfileObs: Var<FirProfile?> = run {
        val currentUser = auth.currentUser
        val currentProfile = currentUser?.firProfile
        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, internalLogMessage("Initial auth state profile: ", currentProfile), null)
        Var(currentProfile)
    }
    /**
     * Delegates to firProfileObs, so every assignment below goes through the observable Var.
     */
    override var firProfile by firProfileObs
    override fun start() {
        auth.addAuthStateListener {
            val currentUser = auth.currentUser
            val currentProfile = currentUser?.firProfile
            if (logger.isDebugEnabled)
                logger.log(LoggingLevel.DEBUG, internalLogMessage("Auth state changed. New profile: ", currentProfile), null)
            firProfile = currentProfile
            // A null profile means signOut has taken effect, so a suspended logout is resumed
            // here. If no continuation is stored, nothing is resumed.
            if (firProfile == null)
                logoutContinuation.getOrNull()?.resume(Unit)
        }
        // A sign-in begun with startActivityForSignInWithProvider can still be in flight. When it
        // succeeds, the listener below writes its user's profile directly.
        val pendingAuthResult = auth.pendingAuthResult
        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, internalLogMessage("pending Auth result", pendingAuthResult), null)
        pendingAuthResult?.addOnSuccessListener {
            val user = it.user
            val currentProfile = user?.firProfile
            if (logger.isDebugEnabled)
                logger.log(LoggingLevel.DEBUG, internalLogMessage("Auth state changed through pending OAUth auth result. New profile: ", currentProfile), null)
            firProfile = currentProfile
        }
    }
    /**
     * Written by logout before it signs out and read by the auth state listener.
     */
    private val logoutContinuation = ReadableOnce<Continuation<Unit>>()

    override suspend fun signupWithEmail(email: String, password: String) = getProfile { auth.createUserWithEmailAndPassword(email, password) }

    override suspend fun loginWithEmail(email: String, password: String) = getProfile { auth.signInWithEmailAndPassword(email, password) }

    override suspend fun loginWithFacebook(fbAuth: FacebookAuthNative): FirProfile {
        // Only the "email" permission is requested. The returned token is then exchanged for a
        // Firebase credential.
        val fbToken = fbAuth.loginTask(arrayOf("email"))
        return getProfile { auth.signInWithCredential(FacebookAuthProvider.getCredential(fbToken)) }
    }

    override suspend fun signInWithApple(display: Display) = getProfile {
        val pendingAuthResult = auth.pendingAuthResult
        if (pendingAuthResult != null)  // We already started the flow, let's finish it
            pendingAuthResult
        else {
            // The device locale name is passed to the Apple page as its locale parameter. display
            // must be an AndroidDisplay, or the cast throws.
            val provider = OAuthProvider.newBuilder("apple.com").addCustomParameter("locale", device.locale.name).build()
            auth.startActivityForSignInWithProvider((display as AndroidDisplay).activity, provider)
        }
    }

    override suspend fun loginWithGoogle(gAuth: GoogleAuthNative): FirProfile {
        val idToken = gAuth.login()
        return getProfile {
            // Only the ID token is used, and the access token is null.
            val credential = GoogleAuthProvider.getCredential(idToken, null)
            auth.signInWithCredential(credential)
        }
    }

    override suspend fun reauthenticate(email: String, password: String) {
        firTask {
            // A signed-in user is required. Otherwise the NullPointerException is thrown inside
            // firTask and rethrown unchanged by its catch-all branch.
            auth.currentUser!!.reauthenticate(EmailAuthProvider.getCredential(email, password))
        }
    }

    override suspend fun updateEmail(email: String) {
        firTask {
            auth.currentUser!!.updateEmail(email)
        }
    }

    override suspend fun updatePassword(code: String) {
        firTask {
            auth.currentUser!!.updatePassword(code)
        }
    }

    override suspend fun resetPassword(email: String) {
        firTask {
            auth.sendPasswordResetEmail(email)
        }
    }

    override suspend fun logout() {
        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, "[#AUTH] Logging out from FIR Auth", null)
        // Resumed by the auth state listener once the profile becomes null
        suspendCoroutine<Unit> {
            // The continuation is stored before signOut, so the listener can find it even if
            // signOut notifies it at once.
            logoutContinuation %= it
            auth.signOut()
        }
    }

    /**
     * Any Throwable from building or awaiting the task is logged and replaced by an app error. For
     * example, an invalid-credentials exception with code "ERROR_WRONG_PASSWORD" becomes
     * WrongPassword. FirebaseAuthWeakPasswordException extends
     * FirebaseAuthInvalidCredentialsException, so its branch must stay above that one.
     */
    private suspend fun <T> firTask(f: () -> Task<T>): T = try { f().await() } catch (throwable: Throwable) {
        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, "FIR Task failed", throwable)
        throw when (throwable) {
            is FirebaseAuthInvalidUserException -> UnknownUser()
            is FirebaseAuthUserCollisionException -> UserAlreadyExists()
            is FirebaseAuthWeakPasswordException -> PasswordTooWeak()
            is FirebaseNetworkException -> NetworkException()
            is IOException -> NetworkException()
            is FirebaseTooManyRequestsException -> TooManyRequests()
            is FirebaseAuthInvalidCredentialsException -> when (throwable.errorCode) {
                "ERROR_INVALID_EMAIL" -> MalformedEmail()
                "ERROR_WRONG_PASSWORD" -> WrongPassword()
                else -> {
                    // An unrecognised code is reported through assertionFailed. If that call
                    // returns, the original exception is rethrown.
                    assertionFailed("Unexpected FIR error code " + throwable.errorCode)
                    throwable
                }
            }
            is FirebaseAuthWebException -> if (throwable.message?.contains("cancel") == true) CancellationException() else throwable

            // Catch all
            else -> throwable
        }
    }

    /**
     * A successful AuthResult is expected to carry a user. A null user ends in a
     * NullPointerException outside firTask's mapping.
     */
    private suspend fun getProfile(f: () -> Task<AuthResult>): FirProfile = firTask(f).user!!.firProfile
}

/**
 * The provider is the first providerData entry whose id isn't "firebase". For example,
 * ["firebase", "google.com"] gives "google.com", and an empty or null list gives "unknown".
 */
private val FirebaseUser.firProfile: FirProfile get() = FirProfile(uid, displayName, photoUrl?.toString(), email, (providerData?.firstOrNull { it.providerId != "firebase" }?.providerId ?: "unknown"))
