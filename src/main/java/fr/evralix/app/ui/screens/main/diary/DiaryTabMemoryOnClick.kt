/*
 * Logs a delete-memory action, then shows a confirmation action sheet whose callback deletes the
 * entry's memory through the tab's editor.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.stdlib.obs.Obs

internal class DiaryTabMemoryOnClick(private val block: DiaryTab.MemoryBlock, private val tab: DiaryTab, private val value: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.MemoryAdded>>) {
    operator suspend fun invoke() {
        KwitAppAnalytics.instance.logDiaryAction("deleteMemory")
        block.showDeletionActionSheet(getLocalized(R.string.diaryMemoryDeletionAskConfirmation)) {
            // get() runs inside the callback, so it reads the entry held when the callback fires,
            // not the one held at tap time.
            tab.editor.deleteMemory(value.get().payload.memory)
        }
    }
}
