/*
 * Builds the dashboard tab as a scene view holding a top bar, an optional banner and a scrollable
 * column of cards. The cards chosen depend on the current phase, today's check-in, the partnership
 * and the locale. A navigation manager shares the same scene view, so a Compose sub-screen such as
 * the personal goals list can replace the root layout; reset and returnToMainDashboardScreen bring
 * the root back. A per-second ticker counts seconds since creation and refreshes the status cards,
 * but only once they have been created. The public move methods pass goal and flow requests on to
 * the goal cards or to the flows.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.personalgoals.views.list.PersonalGoalsListViewModel
import fr.evralix.android.features.personalgoals.views.list.PersonalGoalsListViewScreen
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.dailyaffirmation.DailyAffirmationFlow
import fr.evralix.app.ui.screens.main.checkin.DailyCheckinFlow
import fr.evralix.app.ui.screens.main.cp.CPSkipFlow
import fr.evralix.app.ui.screens.reusable.BasicBannerCard
import fr.evralix.app.ui.screens.shareData.ShareDataScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.TopBarButtonsFactory
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.runEverySecond
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.SceneView
import fr.evralix.model.KwitPartnership
import fr.evralix.model.PaywallSource
import fr.evralix.model.Statistic
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.days
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import java.time.Instant

// Positions a view inside the layout; layout errors are reported as assertion failures instead of crashing
inline fun LayoutFiller.place(view: KView, block: LayoutFiller.Positioner.() -> Unit) {
    val positioner = _internalGetOrPutPositioner(view)
    try {
        positioner.block()
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    // Runs whether or not the block threw, because the catch does not rethrow; a layout error
    // therefore does not stop the positioner from being finished.
    _internalFinishAt(positioner)
}

class DashboardTab(session: UiUserSession) : KwitSessionProxyKView(session), MainScreen.TopLevelTab {
    /**
     * Only the per-second ticker changes this, adding one at the end of each tick; while it is
     * still zero the status cards are not updated.
     */
    private var secondsSinceOpen = 0

    private val banner = DashboardBanner(session)

    /**
     * Lazy so the card is built only when the scroll layout places it, which happens when today
     * has no check-in or the app is capturing.
     */
    private val dailyCheckinCard by lazy {
        BasicBannerCard(deps).apply {
            icon %= images.bubble
            headerText %= getLocalized(R.string.dashboardDailyCheckin)
            onClick %= {
                KwitAppAnalytics.instance.logDashboardAction("dailyCheckin")
                showDailyCheckin()
            }
            analyticsType %= "dailyCheckin"
        }
    }

    /**
     * Only placed for users with isPierreFabre and a French locale, so lazy creation avoids
     * building it for anyone else.
     */
    private val shareDataBanner by lazy {
        BasicBannerCard(deps).apply {
            icon %= images.shareDataIcon
            headerText %= getLocalized(R.string.settingsShareData)
            onClick %= {
                KwitAppAnalytics.instance.logDashboardAction("shareMyData")
                ShareDataScreen(session).show()
            }
            color %= KwitPalette.blue.horizontal
            analyticsType %= "shareMyData"
        }
    }

    private val dailyCheckinStreakCard: DrawnCardView = run {
        // section header
        val dailyCheckinStreakHeader = vf.label()(getLocalized(R.string.dashboardDailyCheckinStreakHeader))
            .font { KwitFont.emphasizedContent(KwitColors.primaryDarkGrayAdaptive) }
        val dailyCheckinStreakSubtitle = vf.label()(getLocalized(R.string.dashboardDailyCheckinStreakSubtitle))
            .font { KwitFont.info(KwitColors.primaryMediumGrayAdaptive) }

        // daily streak count
        val streakImage = vf.image(images.streak)
        val streakCount = vf.label().text {
            Text(model.dailyCheckinStreak.formatted(), KwitFont.emphasizedContent(KwitColors.primaryYellow))
        }

        // week day row
        val dailyCheckinIcons = locale.daysOfWeek.withIndex().map { (i, day) ->
            val dailyCheckinDay = observe { now.today.get().enclosingWeek.from + i.days }
            val icon = vf.image {
                // Shows the check-in category image tinted with that category's color, or an empty
                // drawing when that day has no check-in.
                model.getDailyCheckin(dailyCheckinDay.get())?.let { images[it.category].tinted(c[it.category].color) }
                    ?: Drawing.EMPTY
            }
            val label = vf.label().text {
                Text(locale.shortNameFor(day), KwitFont.info(KwitColors.primaryMediumGrayAdaptive))
            }

            vf.layoutView {
                place(icon) { size = 28 * PX.pixelsPerDP }
                place(label) { top += 12 * PX.pixelsPerDP }
            }
        }

        vf.cardView(style = { t.card.copy(padding = Margin(all = ClearTheme.smallMargin)) }) {
            place(dailyCheckinStreakHeader) { left = 0f }
            place(dailyCheckinStreakSubtitle) {
                left = 0f
                top += ClearTheme.smallMargin
            }

            // The icon row starts below the subtitle, with 8dp plus a small margin of spacing.
            val iconsMaxTop = ycursor + 8 * PX.pixelsPerDP + ClearTheme.smallMargin
            // Splits the inner width into seven equal columns: with xmax = 700, each box is 100
            // wide and the icon at i = 3 starts at 300. xmax must be known here or the !! throws.
            val boxWidth = xmax!! / 7
            dailyCheckinIcons.forEachIndexed { i, icon ->
                place(icon) {
                    top = iconsMaxTop
                    left = i * boxWidth
                    width = boxWidth
                }
            }

            // The count must be placed before the image, because the image's right edge is
            // computed from streakCount.left.
            place(streakCount) {
                top = 0f
                right = xmax!!
            }
            place(streakImage) {
                top = 0f
                right = streakCount.left - ClearTheme.smallMargin
                size = 20 * PX.pixelsPerDP
            }
            // After both are pinned to the top, this centers them on one horizontal line even
            // though their heights differ.
            alignCenterY(streakCount, streakImage)
        }.onClick { showStatDetail(Statistic.dailyCheckin, PaywallSource.dashboard, realView) }
    }

    /**
     * Exposed as a Lazy so the ticker can check isInitialized and skip refreshing cards that were
     * never built.
     */
    val statusCards: Lazy<DashboardStatusCards> = lazy { DashboardStatusCards(session, realView) }

    private val goalCards by lazy { DashboardGoalCards(session, realView) }

    private val cpCards by lazy { DashboardCPCards(session, realView) }

    private val personalGoalsCards by lazy { DashboardPersonalGoals(session, ::showPersonalGoals) }

    private val skipCPButton = vf.roundedButton(getLocalized(R.string.skipCPDashboardFooterButtonTitle)) {
        CPSkipFlow(deps, session).showOnboarding()
    }

    private val scrollable = vf.scrollable {
        wrapIn(Margin(horizontal = ClearTheme.stdHMargin, vertical = ClearTheme.smallMargin)) {
            // During the preparation phase, only the CP cards and the skip button are shown; every
            // other phase gets the daily check-in and goal cards.
            if (model.currentPhaseId == CPPhase.Id.preparation) {
                place(cpCards) { width = xmax!! }
                place(skipCPButton) {
                    top = maxBottom
                    // The button is narrower than the CP cards by one standard horizontal margin.
                    width = cpCards.width - ClearTheme.stdHMargin
                }
            } else {
                if (model.todayDailyCheckin == null || app.isCapturing) {
                    place(dailyCheckinCard) { width = xmax!! }
                    ycursor += ClearTheme.defaultMargin
                }
                place(dailyCheckinStreakCard) { width = xmax!! }
                place(statusCards.value) { width = xmax!! }
                if (model.isPierreFabre && locale.languageCode == LanguageCode.fr) {
                    place(shareDataBanner) { width = xmax!! }
                }
                place(goalCards) {
                    top += ClearTheme.defaultMargin
                    width = xmax!!
                }
                place(personalGoalsCards) { width = xmax!! }
            }

            // This is checked against the partnership field, not isPierreFabre, and the block is
            // added whatever the phase.
            if (model.partnership == KwitPartnership.pierreFabre) {
                place(pierreFabre) { width = xmax!! }
            }
        }
    }

    private val partnerShipLabel = vf.label()(HGravity.LEFT).multiline(true)(getLocalized(R.string.partnerHeader))(ThemeFonts::bold20)
    private val pierreFabreLogo = vf.image { images.pierreFabreLogo }
    private val pierreFabre = vf.layoutView {
        wrapIn(Margin(v = ClearTheme.stdVMargin, bottom = ClearTheme.stdVMargin)) {
            place(partnerShipLabel) {
                left = ClearTheme.stdHMargin
                top += ClearTheme.defaultMargin
            }
            place(pierreFabreLogo) {
                top += ClearTheme.defaultMargin
                width = 200 * PX.pixelsPerDP
                centerX()
            }
        }
    }

    private val topbar = TopBarButtonsFactory(session, PaywallSource.dashboard)

    /**
     * The top bar goes under the status bar and ycursor moves 2dp below it. The optional 50dp
     * banner comes next, and the scrollable fills everything that remains.
     */
    private val root = vf.layoutView {
        place(topbar.get()) {
            top = statusBarBottom
            width = xmax!!
        }
        ycursor = maxBottom + 2 * PX.pixelsPerDP

        // mustDisplay is read only while this layout is built.
        if (banner.mustDisplay) {
            place(banner) {
                width = xmax!!
                height = 50 * PX.pixelsPerDP
            }
        }

        place(scrollable) { fillBottom() }

    }.runEverySecond {
        // The first tick is skipped because the counter is still 0, and ticks during capture are
        // skipped too. The counter still advances either way, so the third tick passes 2.
        if (secondsSinceOpen != 0 && !app.isCapturing) {
            if (statusCards.isInitialized()) statusCards.value.updateCards(secondsSinceOpen)
        }
        secondsSinceOpen += 1
    }.named("DashboardTabInnerView")

    override val realView: SceneView = vf.sceneView(root).named("DashboardScene")

    // Navigation manager that allows Compose views for sub-parts of the content
    val contentNavigationManager = NavigationManager(NavigationItem(root)).apply { sceneView = this@DashboardTab.realView }

    /**
     * Scrolls back to the top, then navigates the scene back to root in case a sub-screen is
     * showing.
     */
    override suspend fun reset() {
        scrollable.scrollTo(0f, Transitions.defaultDuration)

        // in case we were displaying a sub-screen
        realView.navigate(root, Transitions.revealHorizontal)
    }

    private suspend fun showDailyAffirmation() = DailyAffirmationFlow(session).show()
    internal suspend fun showDailyCheckin() = DailyCheckinFlow(session).run()
    /**
     * The list screen receives contentNavigationManager, so its own navigation stays inside this
     * tab's scene.
     */
    fun showPersonalGoals() {
        KwitAppAnalytics.instance.logDashboardAction("personalGoals")

        // We navigate our internal stack controller using a Jetpack Compose view
        contentNavigationManager.navigate(ComposeNavigationItem { PersonalGoalsListViewScreen(session, contentNavigationManager) })
    }

    suspend fun moveToNextGoal() = goalCards.moveToNextGoal()

    suspend fun moveToGoalCategory(cat: GoalCategory) = goalCards.moveToGoalCategory(cat)
    suspend fun moveToGoalScreen(goal: Goal<*>) = goalCards.moveToGoalScreen(goal)
    fun moveToPersonalGoals() = showPersonalGoals()
    /**
     * An id with no matching personal goal falls back to the list screen; otherwise a new list
     * view model opens that goal's detail.
     */
    fun moveToPersonalGoal(id: Instant) {
        val personalGoal = model.getPersonalGoal(id)
        if (personalGoal == null) moveToPersonalGoals()
        else PersonalGoalsListViewModel(session).showDetail(personalGoal)
    }
    /**
     * Swaps root back in directly; unlike reset, this passes no transition and does not change the
     * scroll position.
     */
    fun returnToMainDashboardScreen() {
        realView.replaceContent(root)
    }
    suspend fun moveToDailyAffirmation() = showDailyAffirmation()
    suspend fun moveToDailyCheckin() = showDailyCheckin()
}
