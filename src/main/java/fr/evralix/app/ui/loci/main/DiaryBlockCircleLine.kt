/*
 * Supplies the left timeline dot drawing, tinted with the block's current color on each call.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitDrawings
import fr.evralix.applib.drawing.Drawing

internal class DiaryBlockCircleLine(val block: DiaryPage.DiaryBlock) : (() -> Drawing) {
    override fun invoke() =
        KwitDrawings.listLeftDot(block.color(), true)
}
