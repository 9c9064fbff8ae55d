/*
 * Lays out an auth sheet in the given filler. The title is placed first, pushed down by the
 * default margin. The content follows, pushed down by the large margin and as wide as the filler's
 * xmax. Each is finished in turn, then a default margin is added to the bottom.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.assertionFailed

private class AuthSheetDialogLayout(private val sheet: AuthScreen.AuthSheet) : (LayoutFiller) -> Unit {
    override fun invoke(actionSheet: LayoutFiller) {
        val titlePositioner = actionSheet._internalGetOrPutPositioner(sheet.title)
        try {
            titlePositioner.top += ClearTheme.defaultMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        actionSheet._internalFinishAt(titlePositioner)

        val contentPositioner = actionSheet._internalGetOrPutPositioner(sheet.content)
        try {
            contentPositioner.top += ClearTheme.largeMargin
            // A null xmax throws here and is passed to assertionFailed.
            contentPositioner.width = actionSheet.xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        actionSheet._internalFinishAt(contentPositioner)
        actionSheet.maxBottom += ClearTheme.defaultMargin
    }
}
