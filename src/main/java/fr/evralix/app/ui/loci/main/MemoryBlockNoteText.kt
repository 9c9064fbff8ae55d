/*
 * Produces the memory's text as medium 16 text, reading the observed diary entry afresh on each
 * call. The payload must be MemoryAdded, or the cast throws ClassCastException.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntry
import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntryPayload.MemoryAdded
import fr.evralix.app.ui.loci.main.DiaryPage.MemoryBlock
import fr.evralix.applib.Text
import fr.evralix.stdlib.obs.Obs

internal class MemoryBlockNoteText(
    private val block: MemoryBlock,
    private val value: Obs<DiaryEntry>,
) : () -> Text {
    override fun invoke(
    ): Text =
        Text((value().payload as MemoryAdded).memory.text, block.fonts.medium16)
}
