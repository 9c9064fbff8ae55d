/*
 * A wizard step that shows a CheckinSummary inside a scroll view, between the current ycursor and
 * the next button. show stores the check-in in the summary and then defers to the base page's
 * show.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.DailyCheckin
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.callbacks.toCallback1

class CheckinSummaryPage(wizard: ProgressWizard): BaseCheckinPage<Unit>(wizard, getLocalized(R.string.dailyCheckinSummaryTitle), "") {
    /**
     * The page collects no input, so its value is always Unit.
     */
    override val validValue = Unit
    private val summary = CheckinSummary(deps)
    private val scroller = vf.scrollable(summary)
    override val contentLayout: LayoutFiller.() -> Unit = {
        val positioner = _internalGetOrPutPositioner(scroller)
        try {
            positioner.top = ycursor
            // Ending smallMargin above nextButton keeps the scroll area off the button; long
            // summaries scroll.
            positioner.bottom = nextButton.top - ClearTheme.smallMargin
            positioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
    }

    /**
     * The check-in is set before the page is shown, so the bound labels display the new values.
     */
    suspend fun show(checkin: DailyCheckin, then: suspend () -> Unit) {
        summary.checkin = checkin
        show(then.toCallback1())
    }
}
