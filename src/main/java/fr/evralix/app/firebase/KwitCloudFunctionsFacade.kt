/*
 * Wraps named cloud-function calls in suspending methods: each method builds a map of arguments,
 * passes it with the function name to the private call helper, and waits for the answer. Only
 * activateGsmc decodes its answer into a typed result, getInAppSurvey returns the answer as it
 * came, and the other methods ignore it.
 */
package fr.evralix.app.firebase

import fr.evralix.applib.natives.CloudFunctionsNative
import fr.evralix.stdlib.LocalDate

/**
 * Awaits the result of callAsync, so every facade method suspends until the named function has
 * answered.
 */
private suspend fun CloudFunctionsNative.call(name: String, data: Any? = null): Any? = callAsync(name, data).await()

class KwitCloudFunctionsFacade(
    private val cloudFunctions: CloudFunctionsNative,
) {
    suspend fun deleteUser() {
        cloudFunctions.call("deleteUser")
    }

    data class GsmcActivationResult(
        @JvmField val result: String,
        @JvmField val header: String,
        @JvmField val message: String,
        @JvmField val email: String?,
    )

    suspend fun activateGsmc(gsmcId: String, gsmcBirthDate: LocalDate): GsmcActivationResult =
        cloudFunctions.call("gsmcActivate", mapOf("id" to gsmcId, "birthDate" to gsmcBirthDate.ddmmyyyy)).let { output ->
            @Suppress("UNCHECKED_CAST") val map = (output as? Map<String, Any?>)!!
            GsmcActivationResult(
                map["result"] as String,
                map["header"] as String,
                map["message"] as String,
                map["email"] as? String,
            )
        }

    suspend fun debugPostUid(uid: String) {
        cloudFunctions.call("debugPostUrls", mapOf("uid" to uid))
    }

    suspend fun getInAppSurvey(locale: String): Any? =
        cloudFunctions.call("getInAppSurvey", mapOf("locale" to locale))

    suspend fun completeInAppSurvey(surveyId: String, answers: Map<String, Any>) {
        cloudFunctions.call("completeInAppSurvey", mapOf("surveyId" to surveyId, "answers" to answers))
    }

    suspend fun hideInAppSurvey(surveyId: String) {
        cloudFunctions.call("hideInAppSurvey", mapOf("surveyId" to surveyId))
    }
}
