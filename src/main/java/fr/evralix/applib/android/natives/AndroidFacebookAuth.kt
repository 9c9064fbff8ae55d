/*
 * Gets a Facebook access token, reusing the current one or running the SDK login flow and
 * suspending until it ends. Activity results reach the SDK through the shared OnActivityResults
 * registry, and the login callback is registered before logInWithReadPermissions starts so no
 * outcome is missed.
 */
package fr.evralix.applib.android.natives

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import fr.evralix.applib.android.OnActivityResults
import fr.evralix.applib.natives.FacebookAuthNative
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AndroidFacebookAuth(private val onActivityResults: OnActivityResults): FacebookAuthNative {
	private val fbCallbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
	private val fbLoginManager = lazy { LoginManager.getInstance() }

	override suspend fun loginTask(readPermissions: Array<String>): String {
		// A still-current token short-circuits the login with no UI.
		AccessToken.getCurrentAccessToken()?.let { return it.token }
		onActivityResults.add { requestCode, resultCode, data ->
			fbCallbackManager.onActivityResult(requestCode, resultCode, data)
			false
		}
		return suspendCoroutine { cont ->
			fbLoginManager.value.registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
				override fun onSuccess(result: LoginResult) { cont.resume(result.accessToken.token) }
				// A user cancel surfaces as a CancellationException to the awaiting coroutine.
				override fun onCancel() { cont.resumeWithException(CancellationException()) }
				override fun onError(error: FacebookException) { cont.resumeWithException(error) }
			})
			fbLoginManager.value.logInWithReadPermissions(onActivityResults.activity, readPermissions.toList())
		}
	}

	override fun signOut() {
		// Skips logout when the login manager was never created, so signing out does not create
		// it.
		if (fbLoginManager.isInitialized()) fbLoginManager.value.logOut()
	}
}
