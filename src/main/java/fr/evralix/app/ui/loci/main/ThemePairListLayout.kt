/*
 * Arranges the page's theme thumbnails in a two-column grid, inside a horizontal margin of 10% of
 * the width and a vertical margin of 30 dp.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.Margin

class ThemePairListLayout(private val page: SettingsPage.Pages.ThemeOBPage) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        with(filler) {
            val hmargin = xmax!! * 0.1f
            val vmargin = 30.dp
            wrapIn(Margin(hmargin = hmargin, vmargin = vmargin)) {
                // Two thumbnails per line, keeping a 125:246 aspect ratio
                val thumbWidth = (xmax!! - hmargin) * 0.5f
                // Example: if xmax here is 400 and hmargin is 40, thumbWidth = 180 and thumbHeight
                // = 246 * 180 / 125 = 354.24.
                val thumbHeight = 246.0f * thumbWidth / 125.0f
                for (thumb in page.themePairs.withIndex()) {
                    // Even indices go in the left column and odd ones in the right. For example,
                    // index 3 lands at row 1, column 1, so left = thumbWidth + hmargin.
                    val col = thumb.index % 2
                    val row = thumb.index / 2
                    val positioner = _internalGetOrPutPositioner(thumb.value)
                    positioner.top = row * (vmargin + thumbHeight)
                    positioner.left = col * (thumbWidth + hmargin)
                    positioner.width = thumbWidth
                    positioner.height = thumbHeight
                    _internalFinishAt(positioner)
                }
            }
        }
    }
}
