// Replaces AuthCredential and the credential providers (e-mail, Google, Facebook, OAuth) of the Firebase Auth Android SDK.
package com.google.firebase.auth

import android.util.Base64
import org.json.JSONObject

/** An e-mail and password, or a provider's id for the user (with what the provider tells of them). */
open class AuthCredential internal constructor(
	val provider: String,
	internal val id: String,
	internal val email: String?,
	internal val password: String? = null,
	internal val displayName: String? = null,
	internal val photoUrl: String? = null,
)

object EmailAuthProvider {
	@JvmStatic fun getCredential(email: String, password: String) = AuthCredential("password", email, email, password)
}

object FacebookAuthProvider {
	@JvmStatic fun getCredential(accessToken: String) = AuthCredential("facebook.com", accessToken, null)
}

object GoogleAuthProvider {
	/** The id token is a JWT: its subject is the user's id, beside their e-mail, name and picture. */
	@JvmStatic fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
		val token = idToken ?: accessToken!!
		val claims = try {
			JSONObject(String(Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
		} catch (e: Exception) {
			JSONObject()
		}
		fun claim(name: String) = claims.optString(name).takeIf { it.isNotEmpty() }
		return AuthCredential("google.com", claim("sub") ?: token, claim("email"), null, claim("name"), claim("picture"))
	}
}

class OAuthProvider private constructor(val providerId: String) {
	class Builder internal constructor(private val providerId: String) {
		/** The parameters go to the provider's sign-in page, which cannot be reached from here. */
		fun addCustomParameter(paramKey: String, paramValue: String) = this
		fun build() = OAuthProvider(providerId)
	}

	companion object {
		@JvmStatic fun newBuilder(providerId: String) = Builder(providerId)
	}
}
