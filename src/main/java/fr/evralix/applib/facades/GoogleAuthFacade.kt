/*
 * Signs the user in with Google through the Credential Manager and returns the resulting Google ID
 * token credential. The request offers only the Sign in with Google option for the given web
 * client id. A user cancellation is turned into a cancellation exception, and any other failure
 * from getCredential propagates unchanged.
 */
package fr.evralix.applib.facades

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import fr.evralix.stdlib.business.AuthAction
import java.util.concurrent.CancellationException

class GoogleAuthFacade(private val activity: Activity, private val appWebClientId: String) {
    private val credentialManager = CredentialManager.create(activity)
    suspend fun login(action: AuthAction): GoogleIdTokenCredential = try {
        val googleIdOption: GetSignInWithGoogleOption = GetSignInWithGoogleOption.Builder(appWebClientId)
            .build()
        // Create the Credential Manager request
        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
        // Suspends while the system sign-in UI is shown over the given activity.
        val result = credentialManager.getCredential(activity, request)
        // The credential is assumed to be a CustomCredential; any other type throws
        // ClassCastException here.
        GoogleIdTokenCredential.createFrom((result.credential as CustomCredential).data)
    } catch (e: GetCredentialCancellationException) {
        // On the JVM this is the same type as coroutine cancellation, so callers' coroutines treat
        // a dismissed dialog as cancellation, not failure; the original exception stays as the
        // cause.
        throw CancellationException(e.toString()).apply { initCause(e) }
    }
}
