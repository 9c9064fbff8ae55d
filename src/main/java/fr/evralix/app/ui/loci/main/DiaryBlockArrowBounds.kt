/*
 * Supplies the disclosure image view from block.vf, which the layout places as the right-side
 * arrow.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.GeneralImageId
import fr.evralix.applib.views.DrawingView

internal class DiaryBlockArrowBounds(val block: DiaryPage.DiaryBlock) : (() -> DrawingView) {
    override fun invoke(): DrawingView =
        block.vf.image(GeneralImageId.disclosure)
}
