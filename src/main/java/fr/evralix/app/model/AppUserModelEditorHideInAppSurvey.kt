/*
 * Builds a request holding only the survey id and calls the hideInAppSurvey cloud function through
 * the model's app, catching and logging every exception.
 */
package fr.evralix.app.model

import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.logger

/** Hides the survey for the user; failures are logged and never rethrown. */
suspend fun hideInAppSurveyCall(model: AppUserModel, id: String) {
    try {
        val request = FirObj<KwitCloudFunctions.HideInAppSurveyRequestFS>()
        request[KwitCloudFunctions.HideInAppSurveyRequestFS.surveyId] = id
        model.app.cloudFunctions.call(KwitCloudFunctions.hideInAppSurvey, request)
    } catch (e: Exception) {
        // A cancelled job is only logged at debug level, and any other exception is logged as an
        // error.
        if (e.isJobCancellation()) {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
        } else {
            if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
        }
    }
}
