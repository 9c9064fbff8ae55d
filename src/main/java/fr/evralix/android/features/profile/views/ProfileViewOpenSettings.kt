/*
 * Shows the main settings page full screen for the current session. Once showFullScreen returns,
 * it logs the settings profile action to analytics.
 */
package fr.evralix.android.features.profile.views

import fr.evralix.app.ui.screens.main.settings.MainSettingsPage
import fr.evralix.applib.temp.ProfileActionType

internal suspend fun ProfileView.openSettings() {
    MainSettingsPage(session).showFullScreen()
    app.analytics.logProfileAction(ProfileActionType.settings)
}
