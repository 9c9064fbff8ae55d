/*
 * Lays out the ThemeOBPage: the theme pair list stretched vertically with standard side margins,
 * and the continue button placed a small margin above the bottom edge.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller

class ThemeOBPageRootLayout(private val page: SettingsPage.Pages.ThemeOBPage) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        with(filler) {
            val listPositioner = _internalGetOrPutPositioner(page.themePairList)
            listPositioner.fillVertical()
            listPositioner.hmargin = Theme.stdHMargin
            _internalFinishAt(listPositioner)
            val buttonPositioner = _internalGetOrPutPositioner(page.continueButton)
            // This throws if the filler's ymax is unset.
            buttonPositioner.bottom = ymax!! - Theme.smallMargin
            _internalFinishAt(buttonPositioner)
        }
    }
}
