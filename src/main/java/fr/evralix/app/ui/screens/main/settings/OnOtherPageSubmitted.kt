/*
 * Stores the free-text reason on the pending request, if one exists, then moves the wizard to the
 * final page.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.screens.reusable.TextAreaWizardPage
import fr.evralix.model.firebase.KwitCloudFunctions

suspend fun DeleteOrUnsubcribeFlow.onOtherPageSubmitted(page: TextAreaWizardPage) {
  deleteUser?.set(KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS.reasonOther, page.validValueOrNull)
  wizard.advanceTo(finalPage, 6)
}
