// Replaces FirebaseAuth of the Firebase Auth Android SDK: a sign-in stand-in whose accounts are kept on the device.
package com.google.firebase.auth

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseNetworkException
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList

val Firebase.auth: FirebaseAuth get() = FirebaseAuth.getInstance()

class FirebaseAuth private constructor(val app: FirebaseApp) {
	fun interface AuthStateListener {
		fun onAuthStateChanged(auth: FirebaseAuth)
	}

	private val prefs = app.applicationContext.getSharedPreferences("firebase-auth-" + app.name, Context.MODE_PRIVATE)
	/** The accounts by uid: email, salt and hash of the password, providers (provider id to the id there), displayName, photoUrl. */
	private val accounts = JSONObject(prefs.getString("accounts", null) ?: "{}")
	private val listeners = CopyOnWriteArrayList<AuthStateListener>()
	private val main = Handler(Looper.getMainLooper())

	var currentUser: FirebaseUser? = prefs.getString("currentUser", null)?.takeIf { accounts.has(it) }?.let { FirebaseUser(this, it) }
		private set

	/** No web sign-in flow runs on this device, so none is ever pending. */
	val pendingAuthResult: Task<AuthResult>? get() = null

	/** Listeners are told on the main looper, when added and at each sign-in and sign-out. */
	fun addAuthStateListener(listener: AuthStateListener) {
		listeners += listener
		main.post { listener.onAuthStateChanged(this) }
	}

	fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
		checkEmail(email)
		checkPassword(password)
		if (uidOf(email) != null) throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
		val uid = newUid()
		accounts.put(uid, JSONObject().put("email", email).put("providers", JSONObject().put("password", email)))
		setPassword(uid, password)
		signIn(uid)
	}

	fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
		signIn(checkPassword(email, password))
	}

	/** An e-mail credential signs in as above; a provider's credential signs in the account of its id, made at its first use. */
	fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = task {
		if (credential.password != null) return@task signIn(checkPassword(credential.email!!, credential.password))
		val uid = uids().firstOrNull { account(it).getJSONObject("providers").optString(credential.provider) == credential.id }
			?: newUid().also { uid ->
				if (credential.email != null && uidOf(credential.email) != null)
					throw FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL", "An account already exists with the same email address but different sign-in credentials.")
				accounts.put(uid, JSONObject().put("email", credential.email).put("displayName", credential.displayName)
					.put("photoUrl", credential.photoUrl).put("providers", JSONObject().put(credential.provider, credential.id)))
			}
		signIn(uid)
	}

	/** The provider's sign-in page is out of reach: the flow fails as it does offline. */
	fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
		Tasks.forException(FirebaseNetworkException("The sign-in page of ${provider.providerId} cannot be reached."))

	fun fetchSignInMethodsForEmail(email: String): Task<SignInMethodQueryResult> = task {
		checkEmail(email)
		SignInMethodQueryResult(uidOf(email)?.let { account(it).getJSONObject("providers").keys().asSequence().toList() } ?: emptyList())
	}

	/** No mail leaves the device: the request only fails for an address with no account. */
	fun sendPasswordResetEmail(email: String): Task<Void?> = task {
		checkEmail(email)
		uidOf(email) ?: throw userNotFound()
		null
	}

	fun signOut() {
		synchronized(this) {
			currentUser?.uid?.let { if (account(it).optBoolean("deleted")) accounts.remove(it) }
			currentUser = null
			save()
		}
		notifyListeners()
	}

	// Unlike the SDK, which gives a signed JWT ID token, the token here is the uid, a dot and 32
	// random hex digits, new at each call whatever forceRefresh is; GetTokenResult carries nothing
	// but it.
	fun getAccessToken(forceRefresh: Boolean): Task<GetTokenResult> = task {
		val uid = currentUser?.uid ?: throw userNotFound()
		GetTokenResult(uid + "." + hex(ByteArray(16).also { random.nextBytes(it) }))
	}

	internal fun account(uid: String): JSONObject = synchronized(this) { accounts.getJSONObject(uid) }

	internal fun reauthenticate(uid: String, credential: AuthCredential): Task<Void?> = task {
		val other = if (credential.password != null) checkPassword(credential.email!!, credential.password)
			else uids().firstOrNull { account(it).getJSONObject("providers").optString(credential.provider) == credential.id }
		if (other != uid) throw FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.")
		null
	}

	// Unlike the SDK, no recent sign-in is required, so FirebaseAuthRecentLoginRequiredException
	// is never thrown here.
	internal fun updateEmail(uid: String, email: String): Task<Void?> = task {
		checkEmail(email)
		if (uidOf(email).let { it != null && it != uid }) throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
		val account = account(uid).put("email", email)
		if (account.getJSONObject("providers").has("password")) account.getJSONObject("providers").put("password", email)
		save()
		null
	}

	// As with updateEmail, no recent sign-in is required here, unlike the SDK.
	internal fun updatePassword(uid: String, password: String): Task<Void?> = task {
		checkPassword(password)
		setPassword(uid, password)
		account(uid).getJSONObject("providers").put("password", account(uid).optString("email"))
		save()
		null
	}

	/** Removes the account of uid; the current user's stays signed in, deleted, until signing out. */
	internal fun deleteAccount(uid: String) = synchronized(this) {
		if (currentUser?.uid == uid) account(uid).put("deleted", true) else accounts.remove(uid)
		save()
	}

	// Unlike the SDK, whose tasks complete later, f runs at once on the calling thread under this
	// instance's lock, so the returned Task is already complete: successful with f's result, or
	// failed with the Exception f threw.
	private fun <T> task(f: () -> T): Task<T> = try {
		Tasks.forResult(synchronized(this) { f() })
	} catch (e: Exception) {
		Tasks.forException(e)
	}

	private fun signIn(uid: String): AuthResult {
		currentUser = FirebaseUser(this, uid)
		save()
		notifyListeners()
		return AuthResult(currentUser)
	}

	private fun notifyListeners() = listeners.forEach { main.post { it.onAuthStateChanged(this) } }

	private fun save() = prefs.edit().putString("accounts", accounts.toString()).putString("currentUser", currentUser?.uid).apply()

	private fun uids() = accounts.keys().asSequence().toList().filterNot { account(it).optBoolean("deleted") }

	private fun uidOf(email: String) = uids().firstOrNull { account(it).optString("email").equals(email, ignoreCase = true) }

	/** The uid of the account of email and password. */
	private fun checkPassword(email: String, password: String): String {
		checkEmail(email)
		val uid = uidOf(email) ?: throw userNotFound()
		val account = account(uid)
		if (!account.has("hash") || account.getString("hash") != hash(account.getString("salt"), password))
			throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
		return uid
	}

	private fun setPassword(uid: String, password: String) {
		val salt = hex(ByteArray(16).also { random.nextBytes(it) })
		account(uid).put("salt", salt).put("hash", hash(salt, password))
		save()
	}

	private fun checkEmail(email: String) {
		if (!emailPattern.matches(email)) throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
	}

	private fun checkPassword(password: String) {
		if (password.length < 6) throw FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
	}

	private fun userNotFound() = FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.")

	private fun newUid() = String(CharArray(28) { uidChars[random.nextInt(uidChars.length)] })

	companion object {
		private val instances = java.util.IdentityHashMap<FirebaseApp, FirebaseAuth>()
		private val random = SecureRandom()
		private val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
		private const val uidChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"

		@JvmStatic fun getInstance() = getInstance(FirebaseApp.getInstance())

		@JvmStatic fun getInstance(app: FirebaseApp): FirebaseAuth = synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }

		private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

		private fun hash(salt: String, password: String) = hex(MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray()))
	}
}

/**
 * In the SDK AuthResult is an interface that also gives the credential and additional user info;
 * here it is a class holding only the user.
 */
class AuthResult internal constructor(val user: FirebaseUser?)

class SignInMethodQueryResult internal constructor(val signInMethods: List<String>?)

class GetTokenResult internal constructor(val token: String?)
