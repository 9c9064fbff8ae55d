/*
 * Lets the user pick one diary event's date from a chart of events and a pager of event cards, and
 * returns that date as the page's editor value. The pager's selected index is mapped through
 * chart.sortedEvents to produce currentEditorValue. Inside a scrollable area the chart sits above
 * the pager. The outer layout stacks an optional counter, then the header, the scrollable content
 * and the main button.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Const

class CPCigaretteSelectionScreen(session: UiUserSession, pageModel: CPPage.Model<Instant>, counter: Pair<Int, Int>?): CPBaseActivityPage<Instant>(session, pageModel) {

    /**
     * Looks up the pager's selected index in chart.sortedEvents; an index past the end, such as 5
     * with three events, gives null instead of throwing.
     */
    override val currentEditorValue: Instant? get() {
        return chart.sortedEvents.getOrNull(pager.realView.selected.get())?.date
    }

    /**
     * Any selected Instant is accepted; no extra check is applied to the chosen date here.
     */
    override fun mayFinish(editorValue: Instant): Boolean {
        return true
    }

    // Layout failures are reported through assertionFailed instead of being thrown.
    override val realView = vf.layoutView {
        // The counter is laid out only when a counter pair was passed to the constructor.
        counterView?.also { counterView ->
            val positioner = _internalGetOrPutPositioner(counterView)
            _internalFinishAt(positioner)
        }
        val headerPositioner = _internalGetOrPutPositioner(header)
        try {
            headerPositioner.top += ClearTheme.smallMargin
            headerPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(headerPositioner)
        val contentPositioner = _internalGetOrPutPositioner(content)
        try {
            contentPositioner.top += ClearTheme.smallMargin
            // Content reaches down to the layout's bottom edge and spans its full width.
            contentPositioner.bottom = ymax!!
            contentPositioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(contentPositioner)
        val mainButtonPositioner = _internalGetOrPutPositioner(mainButton)
        try {
            mainButtonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(mainButtonPositioner)
    }

    /**
     * Null when no counter pair is given, which makes the layout skip the counter entirely.
     */
    private val counterView = counter?.let { vf.newCounter(Const(it)) }
    private val header = newSmallHeader(headerText)
    private val chart = CPCigaretteSelectionChart(session, model.cpS1P1DiaryEvents)
    private val content = vf.scrollable {
        val chartPositioner = _internalGetOrPutPositioner(chart)
        try {
            // The chart is half as tall as the available width, so a width of 360 gives a chart
            // 180 tall.
            chartPositioner.height = xmax!! / 2f
            chartPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(chartPositioner)
        val pagerPositioner = _internalGetOrPutPositioner(pager)
        try {
            pagerPositioner.top += ClearTheme.smallMargin
            pagerPositioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(pagerPositioner)
        // Extends the scrollable bottom so the pager can scroll clear of the main button area.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }

    /**
     * Each item the pager requests is rendered as a CPDiaryEventCard built with this screen's
     * deps.
     */
    private val pager = chart.CigaretteCardPager {
        CPDiaryEventCard(deps, it)
    }
}
