/*
 * Lays out a settings page: a header with the back button at the top-left and the title after it,
 * inside a standard vertical margin, then the content below. Each view goes through the same steps
 * on the filler: get or create its positioner, set its fields, then finish at it.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.stdlib.Margin

class SettingsPageLayoutBody(
    private val backButton: Button,
    private val pageTitle: Label,
    private val content: KView,
) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        with(filler) {
            wrapIn(Margin(vmargin = Theme.stdVMargin)) {
                val backPositioner = _internalGetOrPutPositioner(backButton)
                backPositioner.top = 0f
                backPositioner.left = 0f
                _internalFinishAt(backPositioner)
                val titlePositioner = _internalGetOrPutPositioner(pageTitle)
                titlePositioner.hmargin = Theme.stdHMargin
                _internalFinishAt(titlePositioner)
            }
            // Content fills the remaining space below the header
            val contentPositioner = _internalGetOrPutPositioner(content)
            contentPositioner.top = ycursor
            // ymax and xmax must already be set on the filler here, otherwise the !! throws.
            contentPositioner.bottom = ymax!!
            contentPositioner.width = xmax!!
            _internalFinishAt(contentPositioner)
        }
    }
}
