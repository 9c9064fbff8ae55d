package fr.evralix.app.ui.screens.onboarding

import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.SelectionList
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.business.QuitDateEstimation

class QuitDateEstimationPagePositioner(
    private val select: SelectionList<QuitDateEstimation>,
) : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
        val positioner = filler._internalGetOrPutPositioner(select)
        // A missing xmax is reported as an assertion failure instead of aborting the layout
        try {
            positioner.width = filler.xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        // This runs even when xmax was missing, so the positioner is finished with its width
        // unchanged.
        filler._internalFinishAt(positioner)
    }
}
