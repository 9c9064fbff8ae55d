/*
 * Lays out the auth sheet in order: the title is pushed down by the default margin and finished,
 * then the content is pushed down by the large margin, widened, and finished. A default margin is
 * finally added below everything.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller

private class AuthSheetDialog(private val sheet: AuthLocus.AuthSheet) : (LayoutFiller) -> Unit {

    override fun invoke(layoutFiller: LayoutFiller) {
        val titlePositioner = layoutFiller._internalGetOrPutPositioner(sheet.title)
        titlePositioner.top = titlePositioner.top + Theme.defaultMargin
        layoutFiller._internalFinishAt(titlePositioner)
        val contentPositioner = layoutFiller._internalGetOrPutPositioner(sheet.content)
        contentPositioner.top = contentPositioner.top + Theme.largeMargin
        // The content takes the filler's full xmax, and a null xmax throws here.
        contentPositioner.width = layoutFiller.xmax!!
        layoutFiller._internalFinishAt(contentPositioner)
        layoutFiller.maxBottom = layoutFiller.maxBottom + Theme.defaultMargin
    }

}
