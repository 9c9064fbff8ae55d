/*
 * Opens the notification-permission screen with the "diary" argument and suspends until
 * maybeShowAndAwait returns.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.ui.screens.AskNotificationPermissionScreen

internal class DiaryTabEnablePushShowAction(private val tab: DiaryTab) {
    operator suspend fun invoke() {
        AskNotificationPermissionScreen(tab.session, "diary").maybeShowAndAwait()
    }
}
