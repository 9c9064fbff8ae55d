package fr.evralix.android.features.profile.views

import fr.evralix.android.enums.ProfileActionType
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.screens.main.settings.MainSettingsPage
import fr.evralix.applib.android.NavigationManager

fun dismissProfile(navigationManager: NavigationManager?) {
    navigationManager?.dismiss()
}

suspend fun showProfileSettings(viewModel: ProfileViewModel) {
    // Logged only after showFullScreen() returns, so nothing is logged if it throws.
    MainSettingsPage(viewModel.session).showFullScreen()
    KwitAppAnalytics.instance.logProfileAction(ProfileActionType.settings)
}
