/*
 * Logs a motivationCard diary action, then shows the card's motivation as a modal in the cached
 * detail view.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.KwitAppAnalytics

suspend inline fun DiaryTab.showMotivationCardFromDiary(card: DiaryTab.MotivationBlock) {
    KwitAppAnalytics.getInstance().logDiaryAction("motivationCard")
    cachedViews.motivationCardDetail.showModal(card.motivation)
}
