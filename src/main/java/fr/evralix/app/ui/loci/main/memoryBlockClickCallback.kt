/*
 * Asks the user to confirm deleting a diary memory through an action sheet. The builder starts
 * from the dark palette with no font, then a group holding the warning label and a red delete
 * button is added, followed by a bold blue cancel button, and the finished sheet is shown on the
 * block's screen.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntry
import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntryPayload.MemoryAdded
import fr.evralix.app.ui.loci.main.DiaryPage.MemoryBlock
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.applib.ASGroup
import fr.evralix.applib.ActionSheet
import fr.evralix.applib.Font
import fr.evralix.stdlib.todo
import fr.evralix.stdlib.obs.Obs

internal suspend fun memoryBlockClickCallback(block: MemoryBlock, value: Obs<DiaryEntry>): Unit {
    val screen = block.screen
    val font: Font? = null
    val builder = ActionSheet.Builder(todo(KwitPalette.dark), font)
    // Throws NullPointerException if the builder has no background.
    val background = builder.background!!
    // Confirmation group: warning label and delete button
    val group = ASGroup.Builder(background, builder.defaultFont)
    group.label("**${block.s.alertWarningTitle}**\n\n${block.s.diaryMemoryDeletionAskConfirmation}", block.t.actionSheetLabelFont)
    group.button(block.s.buttonDelete, block.t.actionSheetButtonFont(todo(KwitPalette.notificationRed))) {
        // The entry is read only when delete is tapped, so the memory observed at that moment is
        // deleted.
        block.model.deleteMemory((value().payload as MemoryAdded).memory)
    }
    builder.groups.add(group.build())
    builder.button(block.s.buttonCancel, block.t.actionSheetButtonFont(todo(KwitPalette.blue.color)).bold()) {}
    screen.showActionSheet(builder.build())
}
