/*
 * Obtains a Facebook access token, suspending until the login flow finishes. loginTask returns the
 * current token at once when one exists. Otherwise it forwards activity results to the Facebook
 * callback manager, registers a login callback that resumes the coroutine, and starts the login
 * activity. signOut logs out only when the login manager has already been created.
 */
package fr.evralix.applib.facades

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import fr.evralix.applib.android.OnActivityResults
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class FacebookAuthFacade(private val onActivityResults: OnActivityResults) {

	private val fbCallbackManager by lazy { CallbackManager.Factory.create() }
	/**
	 * Held as a Lazy object rather than a delegate so that signOut can check isInitialized and
	 * avoid creating the manager just to log out.
	 */
	private val fbLoginManager = lazy { LoginManager.getInstance() }

	suspend fun loginTask(readPermissions: Array<String>): String {
		val currentToken = AccessToken.getCurrentAccessToken()

		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#FACEBOOKAUTH] currentToken", currentToken), null)
		if (currentToken != null) return currentToken.token

		// Forwards every activity result to the callback manager, which dispatches to the login
		// callback registered below. Each call that finds no token adds another such listener.
		onActivityResults.add { reqCode, resultCode, data ->
			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FACEBOOKAUTH] onActivityResults callback called reqCode=$reqCode resultCode=$resultCode data=$data", null)
			fbCallbackManager.onActivityResult(reqCode, resultCode, data)
			false
		}

		// A user cancel surfaces as CancellationException and a login error as the
		// FacebookException itself. The isActive checks ignore callbacks arriving after the
		// coroutine was already resumed or cancelled.
		return suspendCancellableCoroutine { cont ->
			fbLoginManager.value.registerCallback(
				fbCallbackManager,
				object : FacebookCallback<LoginResult> {
					override fun onSuccess(result: LoginResult) {
						if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FACEBOOKAUTH] onSuccess $result", null)
						if (cont.isActive) cont.resume(result.accessToken.token)
					}

					override fun onCancel() {
						if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FACEBOOKAUTH] onCancel", null)
						if (cont.isActive) cont.resumeWithException(CancellationException())
					}

					override fun onError(error: FacebookException) {
						if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FACEBOOKAUTH] onError", error)
						if (cont.isActive) cont.resumeWithException(error)
					}
				}
			)
			fbLoginManager.value.logInWithReadPermissions(onActivityResults.activity, readPermissions.toList())
			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FACEBOOKAUTH] Login task was set up", null)
			// If the job is cancelled, nothing happens
		}
	}

	fun signOut() {
		(if (fbLoginManager.isInitialized()) fbLoginManager.value else null)?.logOut()
	}
}
