/*
 * Extracts the TabadoMessage from the currently observed diary entry on each call. The payload
 * must be TabadoMessageAdded, or the cast throws ClassCastException.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntry
import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntryPayload.TabadoMessageAdded
import fr.evralix.model.tabado.TabadoMessage
import fr.evralix.stdlib.obs.Obs

internal class TabadoMessageBlockMessage(
    private val value: Obs<DiaryEntry>,
) : () -> TabadoMessage {
    override fun invoke(
    ): TabadoMessage =
        (value().payload as TabadoMessageAdded).message
}
