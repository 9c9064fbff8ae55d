/*
 * Positions the trigger page views within a horizontal margin, finishing the label and button
 * before the list. That order is needed because the list's top and bottom are read from the
 * label's bottom and the button's top, each inset by the default margin.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.Margin

private class TriggerPageRootLayout(private val page: InputDiaryEventWizard.TriggerPage) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        filler.wrapIn(Margin(0f, Theme.stdHMargin)) {
            // Label below the existing content, button at the bottom, list filling the space between them
            val labelPositioner = _internalGetOrPutPositioner(page.triggerLabel)
            // Offsets the label below the lowest laid-out content by 5% of the available width,
            // e.g. 20 when xmax is 400.
            labelPositioner.top += maxBottom + xmax!! * 0.05f
            labelPositioner.width = xmax!!
            labelPositioner.left = 0f
            _internalFinishAt(labelPositioner)
            val buttonPositioner = _internalGetOrPutPositioner(page.nextButton)
            buttonPositioner.bottom = ymax!!
            _internalFinishAt(buttonPositioner)
            val listPositioner = _internalGetOrPutPositioner(page.triggerList)
            listPositioner.top = page.triggerLabel.bottom + Theme.defaultMargin
            listPositioner.bottom = page.nextButton.top - Theme.defaultMargin
            listPositioner.width = xmax!!
            _internalFinishAt(listPositioner)
        }
    }
}
