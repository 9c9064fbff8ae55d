/*
 * Runs the s1a1 activity: a stopwatch page where the user logs diary events during the activity's
 * time window, followed by a feedback screen that summarises them. The stopwatch screen builds its
 * editor value from every model diary event dated between startDate and endDate. Its chart pager
 * turns that value back into date-sorted DiaryEvents. The main button adds events until the page
 * is finished, then continues or restarts. The feedback screen reads the saved page value once,
 * and its three tabs (a summary pie chart, cravings and cigarettes) all draw on that one list.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s1

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.feedbackTabContent
import fr.evralix.app.i18n.feedbackTabHeader
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPDiaryEventChartAndPager
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPInputDiaryEvent
import fr.evralix.app.ui.screens.main.cp.CPPlusButtonTip
import fr.evralix.app.ui.screens.main.cp.CPStopwatchActivityScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.MPPieChart
import fr.evralix.applib.views.TabbedPager
import fr.evralix.model.CPOnboardingType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPPage
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.newFirMap
import fr.evralix.model.firebase.toFir
import fr.evralix.model.firebase.toObj
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class CPS1A1Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s1a1) {

    /**
     * Shows the stopwatch screen as the activity's only page, passing the originating view through
     * to showAndFinish.
     */
    override suspend fun showPages(source: KView?) {
        showAndFinish(CPSixHoursChallengeScreen(), source)
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPSixHoursChallengeFeedback()

    inner class CPSixHoursChallengeScreen: CPStopwatchActivityScreen<FirMap<Instant, FirObj<DiaryFS.DiaryEventFS>>>(session, CPPage.Model.pageS1A1P1) {
        // Recomputed by observe whenever its inputs change. The range is closed at both ends, so
        // an event dated exactly at endDate is included. Each entry is keyed by the event's date
        // and holds its Firebase form.
        override val currentEditorValue: FirMap<Instant, FirObj<DiaryFS.DiaryEventFS>> by observe {
            val range = startDate..endDate
            CPPage.Model.pageS1A1P1.v.newFirMap(model.diaryEventsAll.filter { it.date in range }.map { it.date to it.toFir() })
        }

        // Lazy, so the pager is built on first layout. Its supplier re-reads currentEditorValue on
        // every call, so updateEvents sees newly added events. toObj(null, key) rebuilds each
        // event with its date key, and the results are sorted chronologically. The !! assumes the
        // pager created an empty-state view from the string it was given.
        val chartAndPager by lazy {
            ChartAndPager(getLocalized(R.string.cpPreparationS1A1P1EmptyState)) {
                currentEditorValue.map { e -> e.value.toObj(null, e.key) }.sortedBy { it.date }
            }.apply {
                emptyStateView!!.markdownListener(KwitSpannedStringListener(boldColor = activityId.stepId.color))
            }
        }

        // Stretches the chart pager to the bottom of the page. A positioning failure goes to
        // assertionFailed instead of propagating, and _internalFinishAt still runs afterwards.
        override fun LayoutFiller.putContent() {
            val positioner = _internalGetOrPutPositioner(chartAndPager)
            try {
                positioner.fillBottom()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }

        // "Add" while the stopwatch is running and "Continue" once it has finished, matching the
        // plus-button flag below.
        override val buttonText: String get() = getLocalized(if (isFinished) R.string.buttonContinue else R.string.buttonAdd)
        override val isPlusButton: Boolean get() = !isFinished
        // The page can only be completed if at least one event was logged in the window.
        override fun mayFinish(editorValue: FirMap<Instant, FirObj<DiaryFS.DiaryEventFS>>) = editorValue.isNotEmpty()

        // Before finishing the button is always enabled, because it adds an event; afterwards the
        // base class decides.
        override val isMainButtonEnabled: Boolean get() = isPlusButton || super.isMainButtonEnabled
        // Not finished: opens the event input. Once that input completes, the chart is refreshed,
        // the plus-button tip is shown the first time only (the getter also marks it as seen), and
        // the user returns to this page. Finished: an empty window shows a dialog and restarts,
        // otherwise the base finish proceeds.
        override suspend fun finish() {
            if (!isFinished) {
                val input = CPInputDiaryEvent(session, true)
                input.show {
                    chartAndPager.updateEvents()
                    if (!editor.getAndSetHasSeenOnboarding(CPOnboardingType.plusButtonTips)) CPPlusButtonTip(deps).show()
                    input.goBackToPrevious()
                }
            } else {
                if (currentEditorValue.isEmpty()) showDialogAndRestart() else super.finish()
            }
        }

    }


    /**
     * The supplier is called on every read of diaryEvents, so nothing is cached. Slices are
     * coloured by event type, and no cigarette category is assigned or shown in the cards.
     */
    inner class ChartAndPager(emptyState: String, private val chartEvents: ()->List<DiaryEvent>): CPDiaryEventChartAndPager(session, emptyState) {
        override val diaryEvents: List<DiaryEvent> get() = chartEvents()
        override fun getColorInChart(event: DiaryEvent): Color = c[event.type].color
        override fun getCategory(event: DiaryEvent): CPCigaretteCategory? = null
        override val showCategoryInCard: Boolean get() = false
    }

    inner class CPSixHoursChallengeFeedback: CPFeedbackScreen(this@CPS1A1Ui, activityId.displayName) {

        /**
         * Lays out the header at headerTop, then the pager a small margin below it filling to the
         * bottom. Last comes the main button, whose bottom sits paddingBelowMainButton above ymax,
         * which must be known here.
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
            val pagerPositioner = _internalGetOrPutPositioner(pager)
            try {
                pagerPositioner.top += ClearTheme.smallMargin
                pagerPositioner.fillBottom()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(pagerPositioner)
            val buttonPositioner = _internalGetOrPutPositioner(mainButton)
            try {
                buttonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(buttonPositioner)
        }

        private val header = newHeader(HGravity.LEFT)
        /**
         * Tab indices 1 to 3 select both the header and the body text: 1 is the summary, 2
         * cravings, 3 cigarettes.
         */
        private val pager = vf.tabbedPager(
                { t.tabbedPagerStyle.tinted(stepTint) },
                listOf(
                        newItem(1) { SummaryPage().layout },
                        newItem(2) { EventTypePage(DiaryEvent.Type.craving).layout },
                        newItem(3) { EventTypePage(DiaryEvent.Type.cigarette).layout }
        ))

        /**
         * Null when the page has no saved value, in which case events below is an empty list.
         */
        val cpPageValue: FirMap<Instant, FirObj<DiaryFS.DiaryEventFS>>? = model.cpPageValue(CPPage.Model.pageS1A1P1)
        /**
         * Computed once when the screen is built, so events logged afterwards do not appear on
         * this screen.
         */
        private val events: List<DiaryEvent> = cpPageValue?.map { it.value.toObj(null, it.key) }?.sortedBy { it.date }.orEmpty()

        /**
         * Each tab stacks the localized body text, a full-width separator and the page's own
         * layout inside a scrollable. maxBottom adds bottomPaddingToBeAboveButton below the last
         * content so it can scroll clear of the main button. lazyLayout runs only when the tab
         * content is built.
         */
        private fun newItem(index: Int, lazyLayout: () -> (LayoutFiller.() -> Unit)): TabbedPager.Item =
                TabbedPager.Item(constant(feedbackTabHeader(activityId, index))) {
                    val text = newContentLabel(feedbackTabContent(activityId, index))
                    val u1 = vf.itemLineSeparator()
                    val layout = lazyLayout()
                    vf.scrollable {
                        val textPositioner = _internalGetOrPutPositioner(text)
                        try {
                            textPositioner.top += ClearTheme.smallMargin
                            textPositioner.hmargin = ClearTheme.stdHMargin
                        } catch (e: Throwable) {
                            assertionFailed(e)
                        }
                        _internalFinishAt(textPositioner)
                        val separatorPositioner = _internalGetOrPutPositioner(u1)
                        try {
                            separatorPositioner.width = xmax!!
                        } catch (e: Throwable) {
                            assertionFailed(e)
                        }
                        _internalFinishAt(separatorPositioner)
                        layout(this)
                        maxBottom = ycursor + ClearTheme.bottomPaddingToBeAboveButton
                    }
                }

        /**
         * Shows a chart pager restricted to one event type, with its own empty-state message when
         * no event of that type exists.
         */
        private inner class EventTypePage(eventType: DiaryEvent.Type) {
            private val chartAndPager = ChartAndPager(getLocalized(R.string.statsEmptyState)) {
                events.filter { it.type == eventType }
            }

            val layout: LayoutFiller.() -> Unit = {
                val positioner = _internalGetOrPutPositioner(chartAndPager)
                try {
                    positioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(positioner)
            }
        }

        private inner class SummaryPage {
            private val eventTypes = arrayOf(DiaryEvent.Type.craving, DiaryEvent.Type.cigarette)
            /**
             * One slice per type, sized by count and coloured like the charts. For example, 3
             * cravings and 5 cigarettes give slices of 3 and 5.
             */
            private val chart: MPPieChart = newPieChart(eventTypes.map { type -> events.count { it.type == type } to c[type].color })
            private val u2: DrawingView = vf.itemLineSeparator()
            // Legend labels reuse the headers of the craving and cigarette tabs
            private val legend: List<KView> = eventTypes.mapIndexed { i, type ->
                vf.iconAndLabel(images.bulletHollow.tinted(c[type].color)) {
                    // Index 0 (craving) maps to tab header 2 and index 1 (cigarette) maps to
                    // header 3, so the order of eventTypes must match the tab order.
                    feedbackTabHeader(activityId, i + 2)
                }
            }

            val layout: LayoutFiller.() -> Unit = {
                val chartPositioner = _internalGetOrPutPositioner(chart)
                try {
                    chartPositioner.width = xmax!!
                    // Height follows the available width through a fixed ratio, so the pie keeps
                    // its proportions on any screen.
                    chartPositioner.height = xmax!! * ClearTheme.chartHeightOverWidth
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(chartPositioner)
                val separatorPositioner = _internalGetOrPutPositioner(u2)
                try {
                    separatorPositioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(separatorPositioner)
                for (view in legend) {
                    val legendPositioner = _internalGetOrPutPositioner(view)
                    try {
                        // Each legend row is spaced a small margin below the previous view and
                        // inset by the standard horizontal margin.
                        legendPositioner.top += ClearTheme.smallMargin
                        legendPositioner.hmargin = ClearTheme.stdHMargin
                    } catch (e: Throwable) {
                        assertionFailed(e)
                    }
                    _internalFinishAt(legendPositioner)
                }
            }
        }
    }

}
