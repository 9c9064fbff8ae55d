/*
 * Shows a new MediproWizard on the tab's session and suspends until showAndAwait returns.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.ui.screens.medipro.MediproWizard

internal class DiaryTabMediproShowAction(private val tab: DiaryTab) {
    operator suspend fun invoke() {
        MediproWizard(tab.session).showAndAwait()
    }
}
