package fr.evralix.app.ui.screens.main.settings

// Moves the wizard on to the page asking for the name of the other app.
suspend fun DeleteOrUnsubcribeFlow.advanceToAppNamePage() {
    // Step numbers rise with each page: app name 3, reason 4, free text 5, final 6.
    wizard.advanceTo(appNamePage, 3)
}
