package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.screens.reusable.TextFieldWizardPage
import fr.evralix.model.firebase.KwitCloudFunctions

// Stores the name entered for the other app, then moves on to the app reason page.
suspend fun DeleteOrUnsubcribeFlow.saveAppNameAndAdvance(page: TextFieldWizardPage<String>) {
    // A value that isn't valid is stored as null, and the wizard still moves on.
    deleteUser?.set(KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS.anotherApp, page.validValueOrNull)
    wizard.advanceTo(appReasonPage, 4)
}
