// Replaces the Cloud Functions for Firebase Android SDK: the callables the app calls, run in process on the Realtime Database replacement.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase

class FirebaseFunctions private constructor(val app: FirebaseApp) {
	fun getHttpsCallable(name: String) = HttpsCallableReference(this, name)

	internal fun call(name: String, data: Any?): Task<HttpsCallableResult> {
		val answer = TaskCompletionSource<HttpsCallableResult>()
		val root = FirebaseDatabase.getInstance(app).reference
		val request = data as? Map<*, *> ?: emptyMap<String, Any>()
		val uid = FirebaseAuth.getInstance(app).currentUser?.uid
		val now = System.currentTimeMillis().toString()
		fun fail(code: FirebaseFunctionsException.Code, message: String) = answer.setException(FirebaseFunctionsException(message, code))
		fun reply(result: Any?) = answer.setResult(HttpsCallableResult(result))
		fun update(changes: Map<String, Any?>, result: Any?) = root.updateChildren(changes) { _, _ -> reply(result) }
		fun read(path: String, f: (DataSnapshot) -> Unit) = f(root.child(path).get().result)
		when {
			name !in callables -> fail(FirebaseFunctionsException.Code.UNAVAILABLE, "The function $name cannot be reached.")
			uid == null -> fail(FirebaseFunctionsException.Code.UNAUTHENTICATED, "The function must be called while authenticated.")
			// The user's data goes, under each root keyed by user, then their account.
			name == "deleteUser" -> update(userRoots.associate { "$it/$uid" to null }, null).also { FirebaseAuth.getInstance(app).deleteAccount(uid) }
			// A code is found among the single-use codes, then the reusable ones; a single-use code counts its uses. The answer is
			// the record's own code, message (else description) and duration: a record that names no code grants nothing.
			name == "activateCode" -> read("codes/infos") { infos ->
				val code = (request["code"] as? String)?.takeIf { it.isNotEmpty() && it.none { c -> c in ".#$[]/" } }
				val kind = code?.let { listOf("singleUse", "reusable").firstOrNull { infos.child("$it/$code").exists() } }
				val info = kind?.let { infos.child("$it/$code").value as? Map<*, *> }
				val uses = (info?.get("uses") as? Long ?: 0L)
				when {
					info == null -> reply(mapOf("message" to "This code is not valid."))
					kind == "singleUse" && uses >= (info["maxUses"] as? Long ?: 1L) -> reply(mapOf("message" to "This code has already been used."))
					else -> {
						val activation = if (kind == "singleUse") mapOf("activationDate" to now, "userId" to uid, "duration" to info["duration"]) else mapOf("date" to now)
						update(mapOf("codes/infos/$kind/$code/uses" to uses + 1, "codes/activations/$kind/$code/$uid" to activation),
							mapOf("code" to info["code"], "message" to (info["message"] ?: info["description"]), "duration" to info["duration"]).filterValues { it != null })
					}
				}
			}
			// The first survey of the locale (or of its language) that the user has neither completed nor hidden.
			name == "getInAppSurvey" -> read("inAppSurveys") { surveys ->
				read("surveyResults/$uid") { results ->
					val locale = request["locale"] as? String ?: ""
					val forLocale = listOf(locale, locale.substringBefore('_').substringBefore('-')).filter { it.isNotEmpty() }.map { surveys.child(it) }.firstOrNull { it.exists() }
					val survey = (forLocale?.value as? Map<*, *>)?.entries?.firstOrNull { !results.child(it.key as String).exists() }
					reply((survey?.value as? Map<*, *>)?.plus("surveyId" to survey.key))
				}
			}
			name == "completeInAppSurvey" -> update(mapOf("surveyResults/$uid/${request["surveyId"]}/answers" to request["answers"]), null)
			name == "hideInAppSurvey" -> update(mapOf("surveyResults/$uid/${request["surveyId"]}/hiddenByUser" to System.currentTimeMillis().toString()), null)
			// The health professionals' dashboard (a web service) is not here: the request is recorded for the user under
			// hcpDashboards, and its link is that record's on the address of the setting hcp.dashboard.url (this machine).
			name == "prepareHcpDashboard" -> System.getProperty("hcp.dashboard.url")?.let { address ->
				val key = root.child("hcpDashboards/$uid").push().key
				update(mapOf("hcpDashboards/$uid/$key" to mapOf("requestDate" to now)), mapOf("url" to "${address.trimEnd('/')}/$key"))
			} ?: fail(FirebaseFunctionsException.Code.UNAVAILABLE, "The function $name cannot be reached.")
		}
		return answer.task
	}

	companion object {
		private val callables = setOf("deleteUser", "activateCode", "getInAppSurvey", "completeInAppSurvey", "hideInAppSurvey", "prepareHcpDashboard")
		private val userRoots = listOf("users", "diary", "history", "programs", "sessions", "surveyResults")
		private val instances = java.util.IdentityHashMap<FirebaseApp, FirebaseFunctions>()

		@JvmStatic fun getInstance() = getInstance(FirebaseApp.getInstance())

		@JvmStatic fun getInstance(app: FirebaseApp): FirebaseFunctions = synchronized(instances) { instances.getOrPut(app) { FirebaseFunctions(app) } }
	}
}

class HttpsCallableReference internal constructor(private val functions: FirebaseFunctions, private val name: String) {
	fun call(data: Any?): Task<HttpsCallableResult> = functions.call(name, data)
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String, val code: Code) : FirebaseException(message) {
	enum class Code { INVALID_ARGUMENT, UNAVAILABLE, UNAUTHENTICATED }
}
