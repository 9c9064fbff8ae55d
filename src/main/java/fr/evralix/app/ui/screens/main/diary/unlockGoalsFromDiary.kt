/*
 * Logs an unlockGoals diary action, then asks main to open the next goals.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.KwitAppAnalytics

suspend inline fun DiaryTab.unlockGoalsFromDiary() {
    KwitAppAnalytics.getInstance().logDiaryAction("unlockGoals")
    main.openNextGoals()
}
