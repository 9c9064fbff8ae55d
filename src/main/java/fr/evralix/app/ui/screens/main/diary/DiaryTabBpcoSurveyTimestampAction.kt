package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.Instant

internal class DiaryTabBpcoSurveyTimestampAction(private val tab: DiaryTab) {
    operator fun invoke() {
        // Only the hide date changes (it hides the diary reminder); the other azBpco fields come
        // from the current model.
        val updated = tab.model.azBpco.copy(hideDiarySurveyReminderDate = Instant.now())
        tab.editor.updateAzBpco(updated)
    }
}
