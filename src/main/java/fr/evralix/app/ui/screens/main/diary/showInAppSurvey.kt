/*
 * Shows the model's current in-app survey, if one exists, as a RemoteFormFlow that slides in
 * vertically.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.ui.inappsurvey.RemoteFormFlow
import fr.evralix.applib.Transitions
import fr.evralix.model.firebase.RemoteFormFS

suspend inline fun DiaryTab.showInAppSurvey() {
     // When no survey is present, nothing is shown.
     model.inAppSurveyObs.get()?.also {
        // The survey id field must be present and must be a String, or this line throws; finishing
        // the form returns to main.
        RemoteFormFlow(session, it, (it[RemoteFormFS.surveyId]!! as String), false) {
            navigateToMainFromSurveyCard()
        }.show(Transitions.coverVertical)
    }
}
