/*
 * Collects an energy value and an effort value on two slider pages, then builds a feedback screen
 * that compares them. The feedback screen reads both stored page values once, when it is
 * constructed, and uses their comparison to choose a header image and one of three messages. It
 * then draws two vertical bars whose heights scale with each value out of 10. Layout runs top to
 * bottom in a scrollable filler, where each view is placed relative to those already finished.
 * When the screen is shown, both bars fade in together, followed by both number balloons.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s4

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseScreen
import fr.evralix.app.ui.screens.main.cp.CPBaseWizard
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPSliderActivityPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.fadeIn
import fr.evralix.applib.views.mpcharts.BalloonMarker
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.ComparisonResult
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.comparingTo
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity
import kotlinx.coroutines.joinAll
import kotlin.math.max
import kotlin.math.min

class CPS4A1Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s4a1) {
    inner class Wizard: CPBaseWizard(session, listOf(CPPage.Model.pageS4A1P1, CPPage.Model.pageS4A1P2)) {
        /**
         * Page index 1 yields the energy slider; any other index yields the effort slider.
         */
        override fun getSubpage(pageIndex: Int): CPBaseScreen = when(pageIndex) {
            1    -> CPSliderActivityPage(session, CPPage.Model.pageS4A1P1, null, images::cpEnergyNumber)
            else -> CPSliderActivityPage(session, CPPage.Model.pageS4A1P2, null, images::cpEffortNumber)
        }
    }

    inner class CPEnergyFeedbackScreen: CPFeedbackScreen(this@CPS4A1Ui, getLocalized(R.string.cpFeedbackCongratulationHeader)) {

        /**
         * An unanswered page counts as 0, which draws a bar of zero height.
         */
        private val energy = model.cpPageValue(CPPage.Model.pageS4A1P1) ?: 0
        private val effort = model.cpPageValue(CPPage.Model.pageS4A1P2) ?: 0
        /**
         * This single comparison result drives both the header image and the choice among the
         * three feedback messages below.
         */
        private val energyVsEffort = energy.comparingTo(effort)

        private val headerImage = vf.newHeaderImage(images.cpEnergyVsEffort(energyVsEffort))
        private val feedbackContentLabel = newContentLabel(getLocalized(when (energyVsEffort) {
            ComparisonResult.greaterThan -> R.string.cpPreparationS4A1FeedbackAvailableGreaterThanRequiredEnergyContent
            ComparisonResult.equalTo     -> R.string.cpPreparationS4A1FeedbackAvailableEqualToRequiredEnergyContent
            ComparisonResult.lowerThan   -> R.string.cpPreparationS4A1FeedbackAvailableLessThanRequiredEnergyContent
        }), HGravity.HCENTER)
        private val separator = vf.itemLineSeparator()

        /**
         * Groups the label, bar and number balloon for one value; pageId picks the bar colour,
         * with p1 getting a different colour from the other page.
         */
        private inner class CPEFSBar(private val pageId: CPPage.Id, private val value: Int, feedbackItemHeader: String) {
            val label = vf.label()(ThemeFonts::regular12)(feedbackItemHeader)
            // Bar and number start invisible; they fade in once the screen is shown
            val bar = vf.drawnImage { drawRect(bounds, 3 * PX.pixelsPerDP, c.cpEnergy(pageId == CPPage.Id.p1)) }.withAlpha(0f)
            val number = vf.image(BalloonMarker.BalloonDrawing(t.balloon, Var(value.formatted()))).withAlpha(0f)
            // The label's intrinsic width later sizes the label slots and the spacing between
            // bars; the !! throws if the label reports no intrinsic width.
            val w = label.intrinsicWidth!!
            fun putImages(filler: LayoutFiller, xCenter: Float, yBottom: Float, height: Float) {
                val barPositioner = filler._internalGetOrPutPositioner(bar)
                // Positioning errors are passed to assertionFailed instead of propagating, and the
                // positioner is still finished afterwards.
                try {
                    barPositioner.centerX(PX.pixelsPerDP * 20, xCenter)
                    // Bar height is proportional to value/10: with height 200 and value 4, the top
                    // sits 80 above yBottom.
                    barPositioner.top = yBottom - height*value/10
                    barPositioner.bottom = yBottom
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                // The bar must be finished before the number is placed, because the number's top
                // is computed from bar.top.
                filler._internalFinishAt(barPositioner)
                val numberPositioner = filler._internalGetOrPutPositioner(number)
                try {
                    numberPositioner.width = number.intrinsicWidth!!
                    numberPositioner.left = xCenter + 5 * PX.pixelsPerDP
                    // The balloon sits 10dp below the bar top, clamped so its bottom stays 2 above
                    // the baseline; for a very short bar the clamp wins and the balloon stays
                    // above the axis.
                    numberPositioner.top = min(with(filler) { bar.top } + 10 * PX.pixelsPerDP, yBottom - number.intrinsicHeight!! - 2)
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                filler._internalFinishAt(numberPositioner)
                // Moving the cursor to the bar's bottom makes the next placed view, the x axis,
                // start at the shared baseline.
                filler.ycursor = with(filler) { bar.bottom }
            }
        }
        private val availableBar = CPEFSBar(CPPage.Id.p1, energy, getLocalized(R.string.cpPreparationS4A1FeedbackI1Header))
        private val requiredBar = CPEFSBar(CPPage.Id.p2, effort, getLocalized(R.string.cpPreparationS4A1FeedbackI2Header))

        private val xaxis = vf.horizontalLine()

        private val scroller = vf.scrollable {
            val headerPositioner = _internalGetOrPutPositioner(headerImage)
            try {
                headerPositioner.top = headerTop
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(headerPositioner)
            val contentPositioner = _internalGetOrPutPositioner(feedbackContentLabel)
            try {
                contentPositioner.top += ClearTheme.defaultMargin
                contentPositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(contentPositioner)
            val separatorPositioner = _internalGetOrPutPositioner(separator)
            try {
                separatorPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(separatorPositioner)
            // Bar height is half the available width, so taller screens do not stretch the chart.
            val barHeight = xmax!!*0.5f
            // Each label slot is as wide as the wider label, but never wider than xmax minus the
            // small margin.
            val contentsWidth = min(xmax!! - ClearTheme.smallMargin, max(availableBar.w, requiredBar.w))
            // Distance from the horizontal center to each bar's center
            val barOffset = ClearTheme.smallMargin / 2f + contentsWidth
            // With xmax 400, smallMargin 8 and contentsWidth 100, barOffset is 104, which puts the
            // centers at 96 and 304.
            val availableBarXCenter = xmax!! / 2f - barOffset
            // Both bars share the baseline separator.bottom + barHeight, so a value of 10 reaches
            // exactly the separator's bottom.
            availableBar.putImages(this, availableBarXCenter, separator.bottom + barHeight, barHeight)
            val requiredBarXCenter  = barOffset + xmax!! / 2f
            requiredBar.putImages(this, requiredBarXCenter, separator.bottom + barHeight, barHeight)

            val xaxisPositioner = _internalGetOrPutPositioner(xaxis)
            try {
                // The axis is placed at the cursor left by the second putImages call, which is the
                // bar baseline.
                xaxisPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(xaxisPositioner)
            val availableLabelPositioner = _internalGetOrPutPositioner(availableBar.label)
            try {
                availableLabelPositioner.top += ClearTheme.smallMargin
                // Centering a contentsWidth-wide slot under each bar gives both labels the same
                // width.
                availableLabelPositioner.centerX(contentsWidth, availableBarXCenter)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(availableLabelPositioner)
            val requiredLabelPositioner = _internalGetOrPutPositioner(requiredBar.label)
            try {
                // The required label reuses the available label's top so both labels sit on one
                // row.
                requiredLabelPositioner.top = availableBar.label.top
                requiredLabelPositioner.centerX(contentsWidth, requiredBarXCenter)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(requiredLabelPositioner)

            // Adding the large margin to the lowest bottom leaves space at the end of the scroll
            // content.
            layoutIntrinsicHeight = maxBottom + ClearTheme.largeMargin
        }

        override val realView: KView = rootLayoutView {
            val scrollerPositioner = _internalGetOrPutPositioner(scroller)
            try {
                scrollerPositioner.fillParent()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(scrollerPositioner)
            val buttonPositioner = _internalGetOrPutPositioner(mainButton)
            try {
                // The main button is laid over the full-size scroller, anchored above the bottom
                // padding.
                buttonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(buttonPositioner)
        }

        override suspend fun show(overrideOrigin: KView?, then: suspend () -> Unit) {
            // The base show runs first; the first joinAll waits for both bars to finish fading
            // before the numbers start to fade.
            super.show(overrideOrigin, then)
            joinAll(availableBar.bar.fadeIn().job, requiredBar.bar.fadeIn().job)
            joinAll(availableBar.number.fadeIn().job, requiredBar.number.fadeIn().job)
        }
    }

    override suspend fun showPages(source: KView?) { showAndFinish(Wizard(), source) }
    /**
     * Each call builds a new screen, so it reflects the page values stored at that moment.
     */
    override suspend fun getFeedbackScreen() = CPEnergyFeedbackScreen()

}
