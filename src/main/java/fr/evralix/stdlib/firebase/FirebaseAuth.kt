/*
 * Wraps the Firebase Admin auth client so that each ApiFuture call becomes a coroutine Deferred or
 * Job, with suspend variants that await it. User lookups by id or email go through
 * toGetUserDeferred, which turns a not-found error into a null result and keeps any other error as
 * a failure.
 */
package fr.evralix.stdlib.firebase

import com.google.api.core.ApiFuture
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.AuthErrorCode
import com.google.firebase.auth.SessionCookieOptions

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.jvm.google.toDeferred
import fr.evralix.stdlib.jvm.google.toDeferredResult
import fr.evralix.stdlib.jvm.google.toDeferredVoid

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class FirebaseAuth(@JvmField val native:com.google.firebase.auth.FirebaseAuth) {
	// User management
	fun createUserAsync(request:CreateRequest):Deferred<UserRecord> =native.createUserAsync(request.native).toDeferred(::JvmUserRecord)
	/**
	 * Resolves to null, not a failure, when no user has this id.
	 */
	fun getUserByIdAsync(userId:String)=toGetUserDeferred(native.getUserAsync(userId))
	fun getUserByEmailAsync(email:String)=toGetUserDeferred(native.getUserByEmailAsync(email))
	fun updateUserAsync(request:UpdateRequest):Deferred<UserRecord> = native.updateUserAsync(request.native).toDeferred(::JvmUserRecord)
	fun deleteUserAsync(userId: String):Job =native.deleteUserAsync(userId).toDeferredVoid()
	/**
	 * Maps the future's Result in three ways. A FirebaseAuthException with EMAIL_NOT_FOUND or
	 * USER_NOT_FOUND becomes success(null). Any other exception stays a failure. A found record is
	 * wrapped in JvmUserRecord.
	 */
	private fun toGetUserDeferred(future:ApiFuture<com.google.firebase.auth.UserRecord>):Deferred<UserRecord?>{
		return future.toDeferredResult<com.google.firebase.auth.UserRecord, UserRecord?> {
			val e = it.exceptionOrNull()
			when { // a missing user is reported as a null result instead of a failure
				e is FirebaseAuthException && e.authErrorCode.let { it==AuthErrorCode.EMAIL_NOT_FOUND||it==AuthErrorCode.USER_NOT_FOUND }->Result.success(null)
				e != null -> Result.failure(e)
				else -> Result.success(JvmUserRecord(it.getOrThrow()))
			}
		}
	}

	// JWT-tokens
	fun createSessionCookieAsync(id:String, duration:Duration) = native.createSessionCookieAsync(id, SessionCookieOptions.builder().setExpiresIn(duration.asMillis).build()).toDeferred()
	/**
	 * Suspends until the cookie string is created. The duration reaches SessionCookieOptions in
	 * milliseconds, so 1 hour gives 3600000.
	 */
	suspend fun createSessionCookie(id:String, duration:Duration) = createSessionCookieAsync(id, duration).await()
	/**
	 * With checkRevoked true, the native client also rejects a cookie whose user's tokens were
	 * revoked.
	 */
	fun verifySessionCookieAsync(cookie:String, checkRevoked:Boolean) = native.verifySessionCookieAsync(cookie, checkRevoked).toDeferred()
	suspend fun verifySessionCookie(cookie:String, checkRevoked:Boolean) = verifySessionCookieAsync(cookie, checkRevoked).await()
	// User claims
    fun setCustomUserClaimsAsync(user: String, claims: Map<String, Any>) = native.setCustomUserClaimsAsync(user, claims).toDeferredVoid()
	suspend fun setCustomUserClaims(user: String, claims: Map<String, Any>) = setCustomUserClaimsAsync(user, claims).await()
	/**
	 * Returns a Job that completes without a value once the native revocation finishes.
	 */
	fun revokeRefreshTokensAsync(uid:String) = native.revokeRefreshTokensAsync(uid).toDeferredVoid()
	suspend fun revokeRefreshTokens(uid:String) = revokeRefreshTokensAsync(uid).await()
}
