/*
 * Handles a tap on a completed daily check-in block by logging the action and showing that block's
 * check-in on the cached diary page.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.KwitAppAnalytics

internal class DiaryTabDailyCheckinOnClick(private val tab: DiaryTab, private val block: DiaryTab.DailyCheckinDoneBlock) {
    operator suspend fun invoke() {
        KwitAppAnalytics.instance.logDiaryAction("dailyCheckin")
        tab.cachedViews.checkinDiaryPage.show(block.checkin)
    }
}
