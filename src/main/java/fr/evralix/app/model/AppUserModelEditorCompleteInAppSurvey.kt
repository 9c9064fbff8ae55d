/*
 * Builds a typed request holding the survey id and the answers, then calls the completeInAppSurvey
 * cloud function through the model's app. Any exception is caught and logged, so the caller's
 * coroutine carries on as if the call had finished.
 */
package fr.evralix.app.model

import fr.evralix.model.PageId
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.logger

/** Sends the survey answers; failures are logged and never rethrown. */
suspend fun completeInAppSurveyCall(model: AppUserModel, id: String, answers: FirMap<PageId, Any>) {
    try {
        val request = FirObj<KwitCloudFunctions.CompleteInAppSurveyRequestFS>()
        request[KwitCloudFunctions.CompleteInAppSurveyRequestFS.surveyId] = id
        request[KwitCloudFunctions.CompleteInAppSurveyRequestFS.answers] = answers
        // The call is suspended on, so errors it raises land in the catch below.
        model.app.cloudFunctions.call(KwitCloudFunctions.completeInAppSurvey, request)
    } catch (e: Exception) {
        // Cancellation is logged only at debug level, while every other failure is logged as an
        // error.
        if (e.isJobCancellation()) {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
        } else {
            if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
        }
    }
}
