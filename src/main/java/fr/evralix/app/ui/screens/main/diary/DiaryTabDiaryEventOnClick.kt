/*
 * Handles a tap on a diary event block by logging a craving action, then showing and hiding a
 * DiaryEventScreen for the block's event.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.KwitAppAnalytics

internal class DiaryTabDiaryEventOnClick(private val tab: DiaryTab, private val block: DiaryTab.DiaryEventBlock) {
    operator suspend fun invoke() {
        KwitAppAnalytics.instance.logDiaryAction("craving")
        val screen = DiaryEventScreen(tab.session, block.value.get().payload.event)
        screen.showAndHide()
    }
}
