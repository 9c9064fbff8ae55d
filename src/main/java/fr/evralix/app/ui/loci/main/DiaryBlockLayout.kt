/*
 * Lays out a diary block in two passes: the date label, title and block-specific content go inside
 * a margin, then the timeline line and optional arrow are placed around that content. Both outer
 * items read f.maxBottom, so they must come after the wrapped pass.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitDrawings
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.max

internal class DiaryBlockLayout(val block: DiaryPage.DiaryBlock) : ((LayoutFiller) -> Unit) {
    override fun invoke(f: LayoutFiller) {
        // Empty date text counts as no date, so the title's font height is used for the margin
        // instead.
        val dateLabel = block.dateLabel.takeIf { !it.text.isEmpty() }
        val hasArrow = block.onClickCallback != null

        // Left margin holds the timeline dot, right margin the disclosure arrow when clickable
        val margin = Margin(
            40.dp,
            max(0f, KwitDrawings.listLeftDotRadius - block.screen.fontHeight(dateLabel?.text ?: block.titleLabel.text)!! / 2),
            if (hasArrow) Theme.stdHMargin * 2 + block.arrowBounds.intrinsicWidth!! else Theme.stdHMargin,
            Theme.stdVMargin
        )
        f.wrapIn(margin) {

            if (dateLabel != null) {
                val positioner = _internalGetOrPutPositioner(dateLabel)
                // Pinned to the left edge of the inner area.
                positioner.left = 0f
                _internalFinishAt(positioner)
            }

            val positioner = _internalGetOrPutPositioner(block.titleLabel)
            positioner.width = xmax!!
            _internalFinishAt(positioner)
            // Block-specific content is placed below the title.
            ycursor = block.titleLabel.bottom
            block.specificLayout(this)

        }

        val positioner = f._internalGetOrPutPositioner(block.diaryCircleLine)
        positioner.centerX = margin.left / 2
        positioner.top = 0f
        // Spans the full height reached by the wrapped content.
        positioner.height = f.maxBottom
        f._internalFinishAt(positioner)

        if (hasArrow) {
            val arrowPositioner = f._internalGetOrPutPositioner(block.arrowBounds)
            // The right margin reserves two gaps plus the arrow width, so one gap remains on the
            // arrow's right.
            arrowPositioner.right = f.xmax!! - Theme.stdHMargin
            arrowPositioner.centerY = f.maxBottom / 2
            f._internalFinishAt(arrowPositioner)
        }
    }

}
