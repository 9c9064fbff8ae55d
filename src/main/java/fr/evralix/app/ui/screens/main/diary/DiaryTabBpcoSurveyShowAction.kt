/*
 * Builds a new BpcoFlow from the tab's session on each call and shows its survey.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.ui.screens.bpco.BpcoFlow

internal class DiaryTabBpcoSurveyShowAction(private val tab: DiaryTab) {
    operator suspend fun invoke() {
        BpcoFlow(tab.session).showSurvey()
    }
}
