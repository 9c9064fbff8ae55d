/*
 * Opens the wizard on the activation code page and passes the entered code to
 * activationCodeWasInput.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.KwitInputWizard

suspend fun SettingsPage.activationCodeAction() {
    loci.wizard.show(goBackHere) {
        show(activationCodePage as KwitInputWizard.OBPages.OBPage, 0f, {
            activationCodeWasInput(it)
        })
    }
}
