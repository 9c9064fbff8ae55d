/*
 * Opens the wizard on the theme page, whose callback calls goBackHere to return.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.KwitInputWizard

suspend fun SettingsPage.appearanceAction() {
    loci.wizard.show(goBackHere) {
        show(themePage as KwitInputWizard.OBPages.OBPage, 0f, {
            goBackHere()
        })
    }
}
