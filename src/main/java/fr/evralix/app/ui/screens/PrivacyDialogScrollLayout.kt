/*
 * Layout callback for the privacy dialog's scroll content, handling the title, marketing checkbox,
 * terms checkbox and proceed button in that order. Each view's positioner is fetched or created
 * from the filler, adjusted with margins and the view factory's maximum dialog content width, and
 * finished before the next, even if an adjustment throws.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.assertionFailed

class PrivacyDialogScrollLayout(
    private val screen: AuthScreen,
    private val dialog: AuthScreen.PrivacyDialog
) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        // Read once so the title and both checkboxes share the same width.
        val maxDialogContentWidth = screen.vf.maxDialogContentWidth
        val titlePositioner = filler._internalGetOrPutPositioner(dialog.title)
        try {
            titlePositioner.width = maxDialogContentWidth
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(titlePositioner)

        val marketingPositioner = filler._internalGetOrPutPositioner(dialog.marketing)
        try {
            // The margin is added to the existing top rather than replacing it.
            marketingPositioner.top += ClearTheme.defaultMargin
            marketingPositioner.width = maxDialogContentWidth
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(marketingPositioner)

        val tosPPPositioner = filler._internalGetOrPutPositioner(dialog.tosPP)
        try {
            // A smaller margin keeps the two checkboxes closer together than the other gaps.
            tosPPPositioner.top += ClearTheme.smallMargin
            tosPPPositioner.width = maxDialogContentWidth
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(tosPPPositioner)

        val proceedPositioner = filler._internalGetOrPutPositioner(dialog.proceed)
        try {
            // The proceed button only gets a top margin; its width is left to the filler.
            proceedPositioner.top += ClearTheme.defaultMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(proceedPositioner)
    }
}
