/*
 * Draws a theme thumbnail and, when its pair is the selected one, adds a 2 px green rounded
 * outline around the canvas bounds.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.views.ThemeThumbnail
import fr.evralix.applib.Canvas
import fr.evralix.applib.LineStyle
import fr.evralix.model.ThemePair
import fr.evralix.stdlib.px

class ThemeThumbnailDraw(private val thumbnail: ThemeThumbnail, private val pair: ThemePair, private val page: SettingsPage.Pages.ThemeOBPage) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        thumbnail.draw(canvas)

        // Outline the chosen theme, or the first one while none is chosen
        val selected = (page.model.chosenThemePair ?: page.allThemePairs.first()) == pair
        if (selected) canvas.drawRect(canvas.bounds, ThemeThumbnail.cornerRadius, null, LineStyle(2.px, KwitPalette.green.color))
    }
}
