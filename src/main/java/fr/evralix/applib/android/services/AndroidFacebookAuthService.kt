/*
 * Logs in with Facebook and yields an access token string. An existing current token is returned
 * at once. Otherwise an activity-result listener forwards results to the callback manager. The
 * login then suspends until the Facebook callback resumes it. A cancel ends it with
 * CancellationException, and an error rethrows the FacebookException.
 */
package fr.evralix.applib.android.services

import android.content.Intent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import fr.evralix.applib.android.OnActivityResults
import fr.evralix.applib.services.FacebookAuthService

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AndroidFacebookAuthService(private val onActivityResults: OnActivityResults): FacebookAuthService {
	private val fbCallbackManager by lazy { CallbackManager.Factory.create() }
	/**
	 * Kept as a Lazy object rather than a delegate, so signOut can check isInitialized.
	 */
	private val fbLoginManager = lazy { LoginManager.getInstance() }
	
	override suspend fun loginTask(readPermissions: Array<String>): String = AccessToken.getCurrentAccessToken()?.token ?: run {
		// Each login without a token adds another listener. Returning false does not mark the
		// result as handled.
		onActivityResults.add {requestCode, resultCode, intent: Intent? ->
			fbCallbackManager.onActivityResult(requestCode, resultCode, intent)
			false
		}
		suspendCoroutine<String> {cont ->
			fbLoginManager.value.registerCallback(fbCallbackManager, object: FacebookCallback<LoginResult>{
				override fun onSuccess(loginResult: LoginResult) = cont.resume(loginResult.accessToken.token)
				override fun onCancel() = cont.resumeWithException(CancellationException())
				override fun onError(exn: FacebookException) = cont.resumeWithException(exn)
			})
			// The callback is registered before the login starts, so the result finds a
			// continuation to resume.
			fbLoginManager.value.logInWithReadPermissions(onActivityResults.activity, readPermissions.toList())
		}
	}
	
	/**
	 * If login never ran, no LoginManager is created just to log out.
	 */
	override fun signOut() {if (fbLoginManager.isInitialized()) fbLoginManager.value.logOut()}
}
