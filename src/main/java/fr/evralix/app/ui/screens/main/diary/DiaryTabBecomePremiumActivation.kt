/*
 * Logs a diary premium-button action for analytics, then shows the tab's current paywall with the
 * diaryHistory source.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.model.PaywallSource

internal class DiaryTabBecomePremiumActivation(private val tab: DiaryTab) {
    operator suspend fun invoke() {
        KwitAppAnalytics.instance.logDiaryAction("premiumButton")
        tab.showCurrentPaywall(PaywallSource.diaryHistory)
    }
}
