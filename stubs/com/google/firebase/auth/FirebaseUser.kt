// Replaces FirebaseUser and UserInfo of the Firebase Auth Android SDK: an account kept on the device by the FirebaseAuth stand-in.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task

interface UserInfo {
	val providerId: String
}

class FirebaseUser internal constructor(private val auth: FirebaseAuth, val uid: String) {
	private val account get() = auth.account(uid)

	val email: String? get() = account.optString("email").takeIf { it.isNotEmpty() }
	val displayName: String? get() = account.optString("displayName").takeIf { it.isNotEmpty() }
	val photoUrl: Uri? get() = account.optString("photoUrl").takeIf { it.isNotEmpty() }?.let(Uri::parse)

	/** "firebase" first, then the providers the account signs in with, as the SDK lists them. */
	val providerData: List<UserInfo>
		get() = (listOf("firebase") + account.getJSONObject("providers").keys().asSequence()).map { id ->
			object : UserInfo { override val providerId = id }
		}

	fun reauthenticate(credential: AuthCredential): Task<Void?> = auth.reauthenticate(uid, credential)

	fun updateEmail(email: String): Task<Void?> = auth.updateEmail(uid, email)

	fun updatePassword(password: String): Task<Void?> = auth.updatePassword(uid, password)

	override fun equals(other: Any?) = other is FirebaseUser && other.uid == uid
	override fun hashCode() = uid.hashCode()
	override fun toString() = "FirebaseUser($uid)"
}
