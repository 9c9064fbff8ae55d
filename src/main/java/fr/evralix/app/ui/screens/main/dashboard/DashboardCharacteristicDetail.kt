/*
 * Builds a full-screen detail page for one dashboard statistic, which `show` pushes over a parent
 * scene with a horizontal cover transition. `shareLayout` builds the header: title, separators,
 * icon, an optional no-progress banner, and then either a live stopwatch or a formatted value
 * label. The same header serves the on-screen root and the image that the share buttons produce,
 * so the shared picture matches the screen without the banner. Below it, the time statistic shows
 * a last-cigarette card and an invite-friends card. Other statistics show day, week, month and
 * year forecasts, and money can also show a spending breakdown.
 */
package fr.evralix.app.ui.screens.main.dashboard

import android.icu.text.RelativeDateTimeFormatter
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.header
import fr.evralix.app.i18n.singularString
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.StopwatchView
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.common.HorizontalLineDrawing
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SceneView
import fr.evralix.model.AppScreen
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

/**
 * `carac` decides which content and header value are built, and `parentRoot` is the scene that
 * `show` presents this view over.
 */
class DashboardCharacteristicDetail(session: UiUserSession, private val parentRoot: SceneView, private val carac: DashboardStatisticType): KwitSessionProxyKView(session) {
    // Null for characteristics that are not displayed as a stopwatch
    private val displayedDuration = observe { when(carac) {
        // Time is split calendar-aware from the quit date to the current second (rounded, as a
        // zoned date-time). Life and time saved are amounts converted approximately into days,
        // hours, minutes and seconds.
        DashboardStatisticType.time -> model.quitPeriod(now.currentSecond.get().roundToNearestSecond().toZonedDateTime(), stopwatchUnits)
        DashboardStatisticType.life -> model.lifeExpectancySavedAt(now.currentSecond.get()).toApproximatePeriod(stopwatchUnits)
        DashboardStatisticType.timeSaved -> model.timeSavedAt(now.currentSecond.get()).toApproximatePeriod(stopwatchUnits)
        else -> null
    } }
    /**
     * `titleCaracs` supplies the large header value fonts in the dashboard text colour, and
     * `valueCaracs` supplies smaller fonts for the forecast rows.
     */
    private val titleCaracs = CaracTexts(session) { fonts.bold50(c.dashboardText) to fonts.light16Secondary(c.dashboardText) }
    private val valueCaracs = CaracTexts(session) { fonts.bold30 to fonts.light16Secondary }
    /**
     * Both value views are lazy, so only the one that `shareLayout` picks is built. The `ZERO`
     * fallback only keeps the observed type non-null.
     */
    private val time: StopwatchView by lazy { StopwatchView(deps, true, { c.dashboardText }, observe { displayedDuration.get() ?: Duration.ZERO }) }
    private val nonTime: Label by lazy { vf.label().text { titleCaracs.textForCurrentNonTime(carac, now.currentSecond.get()) } }
    private val title = vf.label().text { Text(carac.header, t.tabbedPagerStyle.selectedFont) }
    private val titleSeparator = vf.separator()
    /**
     * Drawn over the grey separator and centred on it. Its width is the title width plus the
     * default padding on each side.
     */
    private val titleSeparatorGreen = vf.image { HorizontalLineDrawing(t.cursorStyle) }
    private val icon = vf.image { images[carac] }
    private val nav = NavHelper(this, Transitions.coverHorizontal)
    private val noProgressBanner: KView by lazy { session.newDashboardNoProgressBanner() }
    /**
     * Only placed when the statistic is time.
     */
    private val contentViewForKwitterSince: LayoutView by lazy {
        val lastCigarette = vf.flatCard {
            val cardContent = vf.iconAndLabel(images.smoked.tinted(c.cigarette.color), iconSize = Size2D(30 * PX.pixelsPerDP)) {
                // With no last cigarette the label is empty, and the card is also left out of the
                // layout.
                val lastCigDate = model.lastCigDate ?: return@iconAndLabel ""
                // `relativeDate` takes the period between now and the last cigarette over every
                // unit except milliseconds, then formats its main part as a past relative phrase.
                // With no main part it is left empty.
                R.string.dashboardProgressDetailLastCigBannerHeader.localized
                    .put("exactDate" to lastCigDate.toLocal().localDate.formatted(DateFormatterStyle.LONG))
                    .put(*arrayOf("relativeDate" to (now.currentSecond.get().rangeTo(lastCigDate).atZone()
                        .getPeriod(TimeUnit.entries - TimeUnit.MILLISECOND)
                        .mainDuration?.let { it.formattedRelative(RelativeDateTimeFormatter.Direction.LAST) } ?: "")))
            }
            return@flatCard {
                place(cardContent) { fillParent() }
            }
        }
        val yourFriends = vf.flatCard(Margin(32 * PX.pixelsPerDP)) {
            val cardContent = vf.label().multiline(true)(R.string.dashboardInviteFriends.localized)
                .font { fonts.regular14.spacing(8 * PX.pixelsPerDP) }
            // The shared image is the display width minus both standard horizontal margins and
            // reuses the header without the banner.
            val inviteButton = vf.roundedButton(R.string.buttonInviteFriends.localized, observe { c.secondary }) {
                session.sharing.share(
                    display.width - 2 * ClearTheme.stdHMargin,
                    shareEvent(),
                    session.sharing.newDefaultSharedView(false) { shareLayout(showBanner = false) },
                )
            }
            return@flatCard {
                // Needs the card layout to have a bounded width, because of the `!!`.
                place(cardContent) { width = xmax!! }
                place(inviteButton) { top += ClearTheme.defaultMargin }
            }
        }

        vf.layoutView {
            // The card is placed only while a last-cigarette date exists.
            if(model.lastCigDate != null) place(lastCigarette) {
                top += 20 * PX.pixelsPerDP; width = xmax!!
            }
            place(yourFriends) {
                top += 20 * PX.pixelsPerDP; width = xmax!!
            }
        }
    }

    private val contentViewForOthers: LayoutView by lazy {
        val forecastViewHeader = vf.label().text { Text(R.string.dashboardProgressDetailViewForecastHeader.localized, KwitFont.emphasizedInfo(KwitColors.primaryGreen)) }
        // Each row projects the statistic over one unit, for example one week, followed by " /
        // week" in a discreet grey.
        val labels = listOf(TimeUnit.DAY, TimeUnit.WEEK, TimeUnit.MONTH, TimeUnit.YEAR).map { unit ->
            vf.label()(HGravity.LEFT).text { valueCaracs.textForProjected(carac, unit(1)) + Text(" / " + unit.singularString, KwitFont.discreteContent(KwitColors.primaryDarkGrayAdaptive)) }
        }

        vf.layoutView("PeriodicDashboardDetail") {
            // The spending card appears only for money, and only when the user has spent money on
            // nicotine.
            if(carac == DashboardStatisticType.money && model.hasSpentMoneyForNicotine) {
                place(spentMoneyCard) {
                    top += 20 * PX.pixelsPerDP
                    hmargin = ClearTheme.stdHMargin
                }
            }

            place(forecastViewHeader) {
                top += 20 * PX.pixelsPerDP
                left = 0f
            }
            // Pulls the first forecast row up so it sits 16 dp under the header instead of 20 dp.
            ycursor -= 4 * PX.pixelsPerDP
            for (label in labels) place(label) {
                top += 20 * PX.pixelsPerDP
                left = 0f
            }
        }
    }

    /**
     * The back and share buttons are initialised further down, so this block must not run during
     * construction. The header comes from `shareLayout` with the banner, and the
     * statistic-specific content comes below it.
     */
    override val realView: KView = rootLayoutView { place(backButton) { top = 0f; left = 0f }; place(shareButton) { top = 0f; right = xmax!! - ClearTheme.stdHMargin }
        wrapIn { shareLayout(showBanner = true) }
        place(if(carac == DashboardStatisticType.time) contentViewForKwitterSince else contentViewForOthers) { hmargin = ClearTheme.stdHMargin }
    }

    /**
     * Lazy, so it is only built when the money branch of `contentViewForOthers` needs it.
     */
    private val spentMoneyCard: KView by lazy {
        vf.flatCard {
            // One line of the card, laid out only when its amount is not zero
            fun impactItem(textId: Int, formula: () -> Amount): LayoutView {
                val dotText = vf.label()(HGravity.LEFT)(textId.localized)(ThemeFonts::bold14)
                // The amount is shown with a leading minus sign, or just the sign if it cannot be
                // converted to money.
                val valueText = vf.label()(HGravity.RIGHT)(ThemeFonts::bold14).label { "- " + (formula().toMoney()?.formatted(true) ?: "") }
                return vf.layoutView {
                    // Checked at layout time, so a total of zero, for example no vape costs,
                    // leaves an empty row that takes no space.
                    if(formula() != Amount.ZERO) {
                        place(dotText) { left = 0f; top = 8 * PX.pixelsPerDP }
                        place(valueText) { right = xmax!!; top = dotText.top }
                    }
                }
            }

            val header = vf.label()(HGravity.LEFT).text { Text(R.string.dashboardProgressDetailSavedMoneyImpactBannerHeader.localized, fonts.bold14) }
            val rows = listOf(
                impactItem(R.string.dashboardProgressDetailSavedMoneyImpactBannerCigaretteText) { model.maintenanceCigarettesTotalCost },
                impactItem(R.string.dashboardProgressDetailSavedMoneyImpactBannerNRTText) { model.nonVapeSubstitutesTotalCost },
                impactItem(R.string.dashboardProgressDetailSavedMoneyImpactBannerVapeText) { model.vapeSubstitutesTotalCost },
            )
            return@flatCard {
                place(header) { left = 0f }
                for (row in rows) place(row) { left = 0f; width = xmax!! }
            }
        }
    }

    /**
     * Analytics event for sharing this statistic's screen, tagged with `carac`. The two other
     * fields are null.
     */
    private fun shareEvent(): KwitAppAnalytics.ScreenShared = KwitAppAnalytics.ScreenShared(AppScreen.dashboardCaracDetail(carac), null, carac, null)

    private fun LayoutFiller.shareLayout(showBanner: Boolean) {
        // The stopwatch is used exactly when `displayedDuration` is non-null, that is for time,
        // life and time saved.
        val dynamicViewThatMightExpand: KView = if(displayedDuration.get() != null) time else nonTime
        place(title) { top = ClearTheme.stdVMargin }
        // Spans the layout's max width, or the value view's intrinsic width when the layout has no
        // max width.
        place(titleSeparator) { top += 8 * PX.pixelsPerDP; fillHorizontal(xmax ?: dynamicViewThatMightExpand.intrinsicWidth!!) }
        place(titleSeparatorGreen) { centerY = titleSeparator.centerY; width = title.width + defaultPadding.value * PX.pixelsPerDP * 2 }
        place(icon) { top += 32 * PX.pixelsPerDP; size = 35 * PX.pixelsPerDP }

        // Shown only before the quit date. A missing quit date becomes `Instant.MIN`, so the
        // banner never appears in that case.
        if(showBanner && now < (model.quitDate ?: Instant.MIN)) place(noProgressBanner) {
            top += 20 * PX.pixelsPerDP
            hmargin = ClearTheme.stdHMargin * 2f
        }
        place(dynamicViewThatMightExpand) { top += 20 * PX.pixelsPerDP }
    }
    /**
     * The share button's builder lays out the header without the banner.
     */
    private val shareButton = vf.shareButton(session, ::shareEvent, display.width) { { shareLayout(showBanner = false) } }
    private val backButton = vf.backButton(nav)

    /**
     * Presents this view over `parentRoot` with the cover transition set in `nav`.
     */
    suspend fun show() {
        nav.show(parentRoot)
    }

    companion object {
        /**
         * Ordered from largest to smallest. With no month or year unit, long durations appear as a
         * day count.
         */
        private val stopwatchUnits = listOf(TimeUnit.DAY, TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND)
    }
}
