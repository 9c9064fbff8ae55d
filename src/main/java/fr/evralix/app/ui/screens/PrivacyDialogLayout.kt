/*
 * Layout callback that makes the privacy dialog's scroller fill its parent.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.assertionFailed

class PrivacyDialogLayout(
    private val dialog: AuthScreen.PrivacyDialog
) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        val positioner = filler._internalGetOrPutPositioner(dialog.scroller)
        try {
            positioner.fillParent()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        // The positioner is finished even if fillParent threw, after the failure is reported.
        filler._internalFinishAt(positioner)
    }
}
