/*
 * Feedback screen showing the chart of all diary events above the card of the event whose date
 * equals the page's selected instant; the chart ignores taps and is half as tall as it is wide.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant

class CPCigaretteSelectionFeedback(ui: CPActivityUi, selectionModel: CPPage.Model<Instant>, headerText: String) : CPFeedbackScreen.Simple(ui, headerText) {
    private val selectionDate = selectionModel.pageValue!!
    /**
     * Throws when no event has exactly the selected date.
     */
    private val event = model.diaryEventsAll.first { it.date == selectionDate }
    private val chart = CPCigaretteSelectionChart(session, model.diaryEventsAll).also {
        it.chart.isHighlightPerTapEnabled = false
    }
    private val card = CPDiaryEventCard(deps, event)

    override fun LayoutFiller.fillBottom() {
        chart.at { height = xmax!! / 2; width = xmax!! }
        card.at { top += ClearTheme.smallMargin }
    }

    override val feedbackContent: String? get() = null
}
