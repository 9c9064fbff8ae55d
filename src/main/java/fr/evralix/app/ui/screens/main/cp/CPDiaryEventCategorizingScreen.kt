package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.views.Button
import fr.evralix.model.DiaryEvent
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Var
import kotlin.math.max
import kotlin.math.min

/**
 * Lets the user give each diary event one of two categories, one event at a time: the pager picks
 * the event, a button press records the category, and the chart is recoloured from the map of
 * event date to category.
 */
open class CPDiaryEventCategorizingScreen(
    session: UiUserSession,
    pageModel: CPPage.Model<Map<Instant, CPCigaretteCategory>>,
    events: () -> List<DiaryEvent>,
    cat1: CPCigaretteCategory,
    cat2: CPCigaretteCategory,
) : CPBaseActivityPage<Map<Instant, CPCigaretteCategory>>(session, pageModel) {

    /**
     * Starts from the previously saved map, or an empty one. Keys are event dates, so events
     * sharing an Instant share one category.
     */
    override var currentEditorValue: Map<Instant, CPCigaretteCategory> by Var(previouslySavedValue.orEmpty())

    /**
     * Stacks the header, the scrollable content and the main button. A failing positioner setting
     * is passed to assertionFailed, and the positioner is still finished.
     */
    override val realView: KView = rootLayoutView {
        val headerPositioner = _internalGetOrPutPositioner(header)
        try {
            headerPositioner.top = headerTop
            headerPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(headerPositioner)

        val contentPositioner = _internalGetOrPutPositioner(content)
        try {
            // Adds a small margin to the content's starting top rather than setting an absolute
            // position.
            contentPositioner.top += ClearTheme.smallMargin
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

    private val content = vf.scrollable {
        val cpPositioner = _internalGetOrPutPositioner(cp)
        try {
            cpPositioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(cpPositioner)

        // Distance kept between each button and the horizontal centre
        val d = (xmax!! - buttonWidth * 2) / 6
        val button1Positioner = _internalGetOrPutPositioner(button1)
        try {
            button1Positioner.top += ClearTheme.defaultMargin
            // Example: with xmax 360 and buttonWidth 100, d is 26.67. Button1 then ends at 153.33
            // and button2 starts at 206.67, mirrored around 180.
            button1Positioner.right = xmax!! / 2 - d
            button1Positioner.width = buttonWidth
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(button1Positioner)

        val button2Positioner = _internalGetOrPutPositioner(button2)
        try {
            // Reusing latestTop puts button2 on the same row as button1 instead of below it.
            button2Positioner.top = latestTop
            button2Positioner.left = xmax!! / 2 + d
            button2Positioner.width = buttonWidth
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(button2Positioner)

        // Padding is added below the buttons so that scrolling can bring them above the main
        // button at the bottom.
        layoutIntrinsicHeight = ycursor + ClearTheme.bottomPaddingToBeAboveButton
    }

    private val header = newSmallHeader(headerText)

    /**
     * The event list is fetched through events() on every access. Each event's colour comes from
     * getCardCategory, so it follows currentEditorValue.
     */
    private val cp = object : CPDiaryEventChartAndPager(session, null) {
        override val diaryEvents: List<DiaryEvent> get() = events()
        override fun getCategory(event: DiaryEvent) = this@CPDiaryEventCategorizingScreen.getCardCategory(event)
    }

    private val button1 = createButton(cat1)
    private val button2 = createButton(cat2)

    // Both buttons take the width of the wider one, capped to a share of the display width
    private val buttonWidth = min(max(button1.intrinsicWidth!!, button2.intrinsicWidth!!), (display.width * .47f))

    /**
     * Compares the size of currentEditorValue, not the editorValue argument, with the chart's
     * event count.
     */
    override fun mayFinish(editorValue: Map<Instant, CPCigaretteCategory>) =
        cp.chart.sortedEvents.size == currentEditorValue.size

    private fun createButton(cat: CPCigaretteCategory): Button =
        vf.roundedButton(cat.displayName, Const(c[cat])) {
            // The selected pager position is used directly as an index into sortedEvents.
            val i = cp.pager.realView.selected.get()
            // Builds a new map and assigns it to the Var. Pressing again on the same event
            // replaces its earlier category.
            currentEditorValue = currentEditorValue + (cp.chart.sortedEvents[i].date to cat)
            cp.chart.updateColors()
            cp.chart.chart.notifyDataSetChanged()
            cp.chart.requestRedraw(false)
            // Moves to the next event. On the last event, the selection stays put.
            if (i != cp.chart.sortedEvents.lastIndex) cp.pager.realView.select(i + 1, true)
        }

    /**
     * Open hook; it returns null for events not yet categorized.
     */
    protected open fun getCardCategory(event: DiaryEvent): CPCigaretteCategory? = currentEditorValue[event.date]
}
