/*
 * Shows an onboarding overlay on the insights screen that fills a grid of six numbered discs with
 * the user's earliest logged events. sortedEvents merges smoked cigarettes, resisted cravings,
 * daily check-ins and substitute uses into one date-ordered list of colour and icon pairs. animate
 * passes that list to the inner Ui view, which unlocks each disc it has not yet animated, swaps
 * the header text and shows a tooltip for the new step. The persisted seen count also seeds the
 * header text index and tooltip index, and animate moves all three to the number of events.
 */
package fr.evralix.app.ui.screens.main.insights

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.statOverlayHeader
import fr.evralix.app.i18n.statOverlayText
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewPort
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.padded
import fr.evralix.applib.fadeIn
import fr.evralix.applib.fadeOut
import fr.evralix.applib.intrinsicHeight
import fr.evralix.applib.nest
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Tooltip
import fr.evralix.model.DailyCheckin
import fr.evralix.model.SubstituteType
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlinx.coroutines.Job
import kotlin.math.min

class InsightsOnboardingOverlay(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    companion object {
        /**
         * Matches the six InputIcons built by Ui and the tooltip cases 0 to 5.
         */
        const val COUNT = 6
    }
    /**
     * Starts from the model's stored count; animate overwrites it with the number of events it
     * showed.
     */
    var insightOverlayStepsSeenCount by Var(model.insightOverlayStepsToSeeCount)
    /**
     * True only when exactly COUNT events have been animated, which needs at least six logged
     * events in total.
     */
    val hasSeenAll get() = insightOverlayStepsSeenCount == COUNT

    private val ui by lazy { Ui() }
    val overlayRoot: KView get() = ui

    /**
     * Suspends until the last disc unlock, any header swap and the tooltip fade-in have all been
     * awaited.
     */
    suspend fun animate() = ui.animate(sortedEvents())

    /**
     * Concatenates all four sources, sorts them ascending by date and keeps the first COUNT. For
     * example, 2 smoked, 1 resisted and 5 check-ins give 8 events, and the 6 earliest are kept.
     * sortedBy is stable, so events with equal dates keep the concatenation order: smoked,
     * resisted, check-ins, then substitutes.
     */
    private fun sortedEvents() = (model.smokedAll.map { Dated(it.date, c.cigarette.color to images.smoked) }
            + model.resistedAll.map { Dated(it.date, c.resisted.color to images.resisted) }
            + model.dailyCheckins.map { it: DailyCheckin -> Dated(it.date, c.dailyCheckin.color to images.bubble.padded(3 * PX.pixelsPerDP)) }
            + model.substituteUses.mapNotNull { (_, v) ->
                val type = v.config.type
                // Patches are dated by their end, other substitutes by their start
                val date = if (type != SubstituteType.patch) v.start else v.end ?: return@mapNotNull null
                // A patch use with no end date is dropped by the return@mapNotNull above, so it
                // never takes a slot.
                Dated(date, c.get(type).color to images.get(type))
            }
            ).sortedBy { it.date }.take(COUNT).map { it.value }

    private inner class Ui : KwitProxyKView(deps) {
        /**
         * One disc of the 3-by-2 grid. It shows index + 1 until unlock gives it an event's colour
         * and icon.
         */
        inner class InputIcon(deps: KwitUiDeps, private val index: Int) : KwitProxyKView(deps) {
            private val color = Var(KwitPalette.light)
            private var unlockedImage by Var<Drawing?>(null)
            /**
             * Redraws when color or unlockedImage changes. The disc has a 25 dp radius, and the
             * icon is inset by a 20 dp margin.
             */
            override val realView: KView = vf.drawnImage("IOBinputIcon$index") {
                drawDisc(bounds.center, PX.pixelsPerDP * 25, color.get())
                unlockedImage.also { unlockedImage ->
                    if (unlockedImage == null) drawText(bounds, Text((index + 1).toString(), fonts.bold25White), HGravity.HCENTER, VGravity.VCENTER, false, false)
                    else nest(Margin(20 * PX.pixelsPerDP), unlockedImage)
                }
            }
            /**
             * Bounces the disc: it scales up to 1.3, swaps to the white-tinted icon and event
             * colour at the peak, then settles through 0.9 back to 1. That is three sequential 200
             * ms steps.
             */
            suspend fun unlock(params: Pair<Color, Drawing>) {
                animator.animate(::scale, 200.ms, 1f, 1.3f).join()
                unlockedImage = params.second.tinted(Color.white)
                color %= params.first
                animator.animate(::scale, 200.ms, to = 0.9f).join()
                animator.animate(::scale, 200.ms, to = 1f).join()
            }
        }

        private val chartIcon = vf.image { images.insightsObChart }
        private val textFont = fonts.bold25(KwitPalette.kwitGreen)
        private val minTextHeight = Text("A\nA\nA\nA\nA", textFont).intrinsicHeight
        /**
         * Drives the header and content labels. It only changes inside animate, after their
         * fade-out has finished.
         */
        private var textIndex by Var(insightOverlayStepsSeenCount)
        private val header = vf.label()(HGravity.HCENTER)(VGravity.BOTTOM).multiline(true).font(fonts.bold25(KwitPalette.kwitGreen)).label { statOverlayHeader(textIndex, model.displayName ?: "") }
        private val content = vf.label()(HGravity.HCENTER)(VGravity.VCENTER).multiline(true).font(ThemeFonts::bold14).label { statOverlayText(textIndex) }
        private var tooltipIndex by Var(insightOverlayStepsSeenCount)
        /**
         * Maps the current step to a string resource and palette entry. Step 5 depends on the
         * first configured substitute's type. Any index outside 0 to 5, including 6 after all
         * events, yields null.
         */
        private val tooltipText by observe { when (tooltipIndex) {
            0 -> (R.string.statsOverlayTooltipFirstMessage to KwitPalette.kwitGreen)
            1 -> (R.string.statsOverlayTooltipCraving1 to c.wantToSmoke)
            2 -> (R.string.statsOverlayTooltipSmoked1 to c.cigarette)
            3 -> (R.string.statsOverlayTooltipResisted1 to c.resisted)
            4 -> (R.string.statsOverlayTooltipCraving2 to c.wantToSmoke)
            5 -> when (model.substituteConfigs.values.firstOrNull()?.type) {
                null -> (R.string.statsOverlayTooltipResisted2 to c.resisted)
                SubstituteType.patch -> (R.string.statsOverlayTooltipPatch to c.patch)
                SubstituteType.gum -> (R.string.statsOverlayTooltipGum to c.vape)
                SubstituteType.liquid, SubstituteType.pod -> (R.string.statsOverlayTooltipVape to c.vape)
                SubstituteType.lozenge -> (R.string.statsOverlayTooltipResisted2 to c.resisted)
            }
            else -> null
        } }
        /**
         * The fill and text follow tooltipText. If tooltipText is null, the fill is white and the
         * text is empty.
         */
        private val tooltip = Tooltip(
            vf,
            observe { t.tooltipStyle.copy(fill = tooltipText?.second?.color ?: Color.white) }::get,
            observe { Text(tooltipText?.first?.let { getLocalized(it) } ?: "", fonts.regular14(Color.white)) }::get
        )
        val icons = Array(6) { InputIcon(deps, it) }
        /**
         * Count of discs already unlocked in this view. animate resumes its loop from here, so
         * repeated calls do not replay earlier discs.
         */
        private var animatedIcons by Var(0)

        /**
         * The tooltip is placed at the bottom first, because the icon grid's bottom edge is taken
         * from tooltip.top.
         */
        override val realView: LayoutView = vf.layoutView {
            // The tooltip is laid out first: the icon grid is placed above it
            val tooltipPositioner = _internalGetOrPutPositioner(tooltip)
            try {
                // Each positioner block reports failures through assertionFailed and lets the rest
                // of the layout continue.
                tooltipPositioner.bottom = ymax!! - ClearTheme.tooltipMargin
                tooltipPositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(tooltipPositioner)

            val iconSize = 75 * PX.pixelsPerDP
            // Spans 3 × 75 dp wide by 2 × 75 dp high, centred horizontally. It sits smallMargin
            // above whichever is higher: the tooltip top or 50 dp above the bottom.
            val statRect = Rect {
                centerX = this@layoutView.viewPort.centerX!!
                width = 3f * iconSize
                height = 2f * iconSize
                bottom = min(with(this@layoutView) { tooltip.top }, this@layoutView.ymax!! - 50 * PX.pixelsPerDP) - ClearTheme.smallMargin
            }
            val newViewPort = ViewPort(statRect)
            val oldViewPort = viewPort
            // The icon offsets below are relative to statRect while this viewport is active. The
            // original viewport must be restored afterwards, or later views would be placed inside
            // the grid.
            viewPort = newViewPort
            ycursor = 0f
            for (index in icons.indices) {
                val iconPositioner = _internalGetOrPutPositioner(icons[index])
                try {
                    // Row is index / 3 and column is index % 3. For example, index 4 gives row 1,
                    // column 1, so top = 75 dp and left = 75 dp.
                    iconPositioner.top = index / 3 * iconSize
                    iconPositioner.left = index % 3 * iconSize
                    iconPositioner.size = iconSize
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(iconPositioner)
            }
            viewPort = oldViewPort

            val headerPositioner = _internalGetOrPutPositioner(header)
            try {
                headerPositioner.hmargin = ClearTheme.largeMargin
                // Leaves a 100 dp gap above the grid, scaled by the font zoom, and content fills
                // that gap below the header.
                headerPositioner.bottom = statRect.top - 100 * PX.pixelsPerDP * PX.fontZoomFactor
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(headerPositioner)

            val contentPositioner = _internalGetOrPutPositioner(content)
            try {
                contentPositioner.hmargin = ClearTheme.stdHMargin
                contentPositioner.top = header.bottom
                contentPositioner.bottom = statRect.top
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(contentPositioner)

            val chartIconPositioner = _internalGetOrPutPositioner(chartIcon)
            try {
                // Vertically centres a 110 dp image at 65% of the space above the header.
                chartIconPositioner.centerY(110 * PX.pixelsPerDP, min(header.top, header.bottom - 100 * PX.pixelsPerDP) * 0.65f)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(chartIconPositioner)
        }

        suspend fun animate(events: List<Pair<Color, Drawing>>) {
            var buttonAnimJob: Job? = null
            for (index in animatedIcons until events.size) {
                tooltip.alpha = 0f // Hide tooltip immediately
                // Every disc except the one at the stored seen count waits 200 ms first, so the
                // bounces ripple across the grid.
                if (index != insightOverlayStepsSeenCount) delay(200.ms)
                // Unlocks run concurrently, and only the job of the last launched disc is kept.
                buttonAnimJob = launchUI { icons[index].unlock(events[index]) }
            }
            // Persists the new count and advances the disc cursor and tooltip step together, so
            // the next call starts at the first disc not yet shown.
            insightOverlayStepsSeenCount = events.size
            animatedIcons = events.size
            tooltipIndex = events.size
            // Only the last launched unlock is awaited. The earlier ones started before it and run
            // the same three 200 ms steps.
            buttonAnimJob?.join()

            // The header and content are only swapped when the step changed. Only the header's
            // fade-out is awaited before the text changes.
            if (textIndex != events.size) {
                content.fadeOut()
                header.fadeOut().join()
                textIndex = events.size
                content.fadeIn()
                header.fadeIn()
                animator.animate(header::scale, 200.ms, to = 1.3f).join()
                animator.animate(header::scale, 200.ms, to = 1f).join()
            }
            // Once six events are shown, tooltipText is null, so the tooltip stays hidden.
            if (tooltipText == null) return
            tooltip.fadeIn(300.ms).join()
        }
    }
}
