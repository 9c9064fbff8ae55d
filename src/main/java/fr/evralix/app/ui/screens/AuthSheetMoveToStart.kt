/*
 * Layout callback for the auth sheet that gives its sign-in buttons the sheet's shared
 * buttonWidth. Each button's positioner is fetched or created from the filler, its width is set,
 * and it is then finished, in the order Facebook, siwaButton, email.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.business.AuthAction

class AuthSheetMoveToStart(
    private val screen: AuthScreen,
    private val sheet: AuthScreen.AuthSheet
) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        // A failing layout rule is reported without aborting the layout pass
        if (screen.action.get() == AuthAction.SignIn) {
            // The Facebook button is laid out only when the screen's current action is SignIn; for
            // any other action it gets no positioner here.
            val facebookPositioner = filler._internalGetOrPutPositioner(sheet.facebookButton)
            try {
                facebookPositioner.width = sheet.buttonWidth
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            // The positioner is finished even when setting the width threw, so the button is still
            // placed.
            filler._internalFinishAt(facebookPositioner)
        }

        // siwaButton belongs to the screen, not the sheet, but still takes the sheet's button
        // width.
        val siwaPositioner = filler._internalGetOrPutPositioner(screen.siwaButton)
        try {
            siwaPositioner.width = sheet.buttonWidth
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(siwaPositioner)

        val emailPositioner = filler._internalGetOrPutPositioner(sheet.emailButton)
        try {
            emailPositioner.width = sheet.buttonWidth
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(emailPositioner)
    }
}
