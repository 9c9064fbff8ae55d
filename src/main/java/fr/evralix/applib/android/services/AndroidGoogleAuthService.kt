/*
 * Runs Google sign-in as an activity-result round trip and returns the account's ID token. The
 * client is built once, from the activity held by onActivityResults, and requests an ID token for
 * the given web client id plus the email. Login launches the client's sign-in intent, suspends for
 * the result, and turns the listed API status codes into network, cancellation or assertion
 * failures.
 */
package fr.evralix.applib.android.services

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import fr.evralix.applib.android.OnActivityResults
import fr.evralix.applib.services.GoogleAuthService
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.assertionFailedAndThrow
import fr.evralix.stdlib.logger
import java.util.concurrent.CancellationException

class AndroidGoogleAuthService(
        private val onActivityResults: OnActivityResults,
        appWebClientId: String
): GoogleAuthService {
    private val client = GoogleSignIn.getClient(onActivityResults.activity, GoogleSignInOptions.Builder()
            .requestIdToken(appWebClientId)
            .requestEmail()
            .build())

    override suspend fun login(): String {
        // The second element of what startActivityForResult returns is handed to GoogleSignIn,
        // which reads the account task from it.
        val account = client
                .signInIntent
                .let { onActivityResults.startActivityForResult(it, 4127) }
                .let { GoogleSignIn.getSignedInAccountFromIntent(it.second) }
        // A null account or a null ID token throws here, and such a throw is not caught by the
        // ApiException handler below.
        return try {  account.getResult(ApiException::class.java)!!.idToken!!}
        catch (e: ApiException) {
            when (e.statusCode) {
                7     /* NETWORK_ERROR                 */, -> throw NetworkException()
                10    /* DEVELOPER_ERROR               */, -> logger.assertionFailedAndThrow("Google sign-in developer error", e)
                12501 /* SIGN_IN_CANCELLED             */,
                16    /* CANCELED                      */, -> throw CancellationException()
                else                                           -> throw e
            }
        }
    }
}
