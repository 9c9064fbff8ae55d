package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.screens.reusable.TextAreaWizardPage
import fr.evralix.model.firebase.KwitCloudFunctions

// Stores the free-text reason typed after choosing "other" as the app reason, then moves on to the final page.
suspend fun DeleteOrUnsubcribeFlow.saveOtherReasonAndAdvance(page: TextAreaWizardPage) {
    // A value that isn't valid is stored as null; the wizard still goes on to the final page, step
    // 6.
    deleteUser?.set(KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS.anotherAppReasonOther, page.validValueOrNull)
    wizard.advanceTo(finalPage, 6)
}
