/*
 * Reads the entry's current value and asks the tab's editor to hide the survey with that entry's
 * survey id.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

suspend inline fun DiaryTab.hideInAppSurveyFromCard(inAppSurveyAvailable: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.InAppSurveyAvailable>>) {
    editor.hideInAppSurvey(inAppSurveyAvailable.get().payload.surveyId)
}
