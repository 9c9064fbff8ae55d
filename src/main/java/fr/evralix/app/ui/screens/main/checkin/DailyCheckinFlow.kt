/*
 * Runs the daily check-in as a wizard of five pages: category, feelings, note, confidence, then
 * summary. Each page's show takes a callback with that page's answer, so the nested callbacks
 * carry earlier answers inward to where the DailyCheckin is built. Pages are created lazily, on
 * first use. Confirming the summary saves the check-in, may ask about notifications, logs
 * completion, closes the wizard and checks trophies.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.model.DailyCheckin
import fr.evralix.stdlib.Instant

class DailyCheckinFlow(override val session: UiUserSession) : KwitUiSessionShortcuts {
    override val deps: KwitUiDeps get() = session.deps

    suspend fun run() {
        // Returns early when today already has a check-in, unless app.isCapturing is true.
        if (!app.isCapturing && model.todayDailyCheckin != null)
            return  // Ignore the request
        val wizard = ProgressWizard(deps, c.dailyCheckin.color, initialPageCount = 5)
        wizard.avatar = null
        val categoryPage by lazy { CheckinCategoryPage(wizard) }
        val emotionsPage by lazy { CheckinFeelings(wizard) }
        val notePage by lazy { CheckinNotePage(wizard, "") }
        val confidencePage by lazy { CheckinConfidencePage(wizard) }
        val summaryPage by lazy { CheckinSummaryPage(wizard) }

        categoryPage.show { category ->
            KwitAppAnalytics.instance.logDailyCheckinStarted()
            // Feelings page receives the chosen category.
            emotionsPage.show(category) { emotions ->
                notePage.show { note ->
                    confidencePage.show { confidence ->
                        val checkin = DailyCheckin(Instant.now(), confidence = confidence, category = category, emotions = emotions, note = note)
                        // The check-in's time comes from Instant.now() when confidence is picked,
                        // before the summary is confirmed.
                        summaryPage.show(checkin) {
                            // Saving happens before the notification request screen and before the
                            // wizard closes.
                            editor.dailyCheckinWasInput(checkin)
                            if (app.localState.dailyCheckinReminderTimeOfDay == null) {  // show it only if no daily checkin reminder time is set
                                val screen = CheckinNotificationRequestScreen(session, getLocalized(R.string.dailyCheckinNotifRequestHeader))
                                screen.show()
                            }
                            KwitAppAnalytics.instance.logDailyCheckinCompleted(checkin)
                            // The wizard is closed before any trophy is shown.
                            wizard.close()

                            // Show any trophy
                            TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.dailyCheckin(fromNotifRequest = false))
                        }
                    }
                }
            }
        }
    }
}
