/*
 * Signs a user in with Google and returns the ID token of the signed-in account. A sign-in client
 * is built lazily. It is set to request an ID token for the given web client ID plus the email,
 * and launches its sign-in intent through the shared OnActivityResults. The intent that comes back
 * is turned into an account, and Play services failures are mapped to the library's own exception
 * types.
 */
package fr.evralix.applib.android.natives

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import fr.evralix.applib.android.OnActivityResults
import fr.evralix.applib.natives.GoogleAuthNative
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.assertionFailedAndThrow
import java.util.concurrent.CancellationException

class AndroidGoogleAuth(
    private val onActivityResults: OnActivityResults,
    appWebClientId: String,
) : GoogleAuthNative {
    /**
     * Being lazy, the client first reads onActivityResults.activity on the first login, not at
     * construction.
     */
    private val client by lazy {
        val googleSignInOptions = GoogleSignInOptions.Builder()
            .requestIdToken(appWebClientId)
            .requestEmail()
            .build()
        GoogleSignIn.getClient(onActivityResults.activity, googleSignInOptions)
    }

    override suspend fun login(): String {
        // Suspends until the sign-in activity reports back; only the second element of the pair,
        // the result data intent, is used.
        val signingIn = onActivityResults.startActivityForResult(client.signInIntent, 4127).second
        val gg = GoogleSignIn.getSignedInAccountFromIntent(signingIn)
        return try {
            // getResult rethrows a failed task as ApiException; a null account or null token ends
            // in NullPointerException instead of going through the mapping below.
            gg.getResult(ApiException::class.java)!!.idToken!!
        }
        catch (e: ApiException) {
            // Network errors become NetworkException, and both the common and the sign-in cancel
            // codes become CancellationException. Any other code rethrows the original
            // ApiException.
            throw (when (e.statusCode) {
                CommonStatusCodes.NETWORK_ERROR -> NetworkException()
                CommonStatusCodes.DEVELOPER_ERROR -> assertionFailedAndThrow(e, "Google sign-in developer error")
                CommonStatusCodes.CANCELED, GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> CancellationException()
                else -> e
            })
        }
    }
}
