/*
 * A survey-card hook that only calls the tab's navigateToMain.
 */
package fr.evralix.app.ui.screens.main.diary

suspend inline fun DiaryTab.navigateToMainFromSurveyCard() {
    navigateToMain()
}
