/*
 * Marks the Medipro block as displayed in its local state.
 */
package fr.evralix.app.ui.screens.main.diary

internal class DiaryTabMediproDisplayedAction(private val block: DiaryTab.MediproBlock) {
    operator fun invoke() {
        block.localState.mediproDisplayed = true
    }
}
