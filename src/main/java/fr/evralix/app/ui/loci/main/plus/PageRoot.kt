/*
 * Lays out the choose-strategy page inside a right margin. When showIntensity is set, an intensity
 * label and seek bar come first, then the cards label, then the cards taking the height below.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.dp

class PageRoot(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
) : (LayoutFiller) -> Unit {

    override fun invoke(layout: LayoutFiller) {
        layout.wrapIn(Margin(right = Theme.stdHMargin)) {
            // Intensity label and seek bar, shown above the strategy cards
            if (page.showIntensity) {
                // Each view is fetched, adjusted, then finished in order. Finishing the label
                // before the bar is fetched lets the bar read the label's left edge.
                val labelPositioner = _internalGetOrPutPositioner(page.intensityLabel)
                labelPositioner.top = labelPositioner.top + Theme.stdVMargin
                labelPositioner.left = 0f
                _internalFinishAt(labelPositioner)
                val barPositioner = _internalGetOrPutPositioner(page.intensityBar)
                barPositioner.top = barPositioner.top + 5.dp
                barPositioner.left = page.intensityLabel.left
                // Throws if the layout has no xmax.
                barPositioner.right = xmax!!
                _internalFinishAt(barPositioner)
                ycursor += Theme.stdVMargin
            }
            val cardsLabelPositioner = _internalGetOrPutPositioner(page.cardsLabel)
            cardsLabelPositioner.width = xmax!!
            _internalFinishAt(cardsLabelPositioner)
            val cardsPositioner = _internalGetOrPutPositioner(page.cards)
            // The cards fill the bottom, with Theme.defaultMargin passed as h.
            cardsPositioner.fillBottom(h = Theme.defaultMargin)
            _internalFinishAt(cardsPositioner)
        }
    }
}
