/*
 * Builds the profile tab. It shows a circular XP gauge with the level number, a rank label, an
 * extra-features promotion, a share button and a two-tab pager. The views are fields, placed by
 * two layout blocks: the share button's block arranges the gauge, rank, promotion icon and the
 * dashboard's layoutForShare, while innerView arranges the screen. delegateView wraps innerView in
 * a scene view, so reset can navigate back to it.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.loci.MainLocus
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.ExtraFeaturesPromotion
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.views.CircularProgressBar
import fr.evralix.applib.views.TabbedPager
import fr.evralix.model.Achievement
import fr.evralix.model.AppScreen
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.appevents.AppEventPayload
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.dp

class ProfilePage (deps: KwitUiDeps) : KwitDelegatingKView(deps), MainLocus.TopLevelTab {

    /**
     * Fill comes from model.userLevelCompletion: a thin light track sits under a thicker
     * main-colour arc, with the level number centred.
     */
    private val xpGauge = vf.circularProgress({
        CircularProgressBar.Style(
            LineStyle(1.dp, KwitPalette.light, roundCaps = true),
            LineStyle(4.dp, t.main, roundCaps = true),
        )

    }, { model.userLevelCompletion }, {
        Text(locale.format(model.userLevel.asInt), fonts.black30(t.main))
    })

    private val rankLabel = vf.label {
        Text(model.userRank.ui, fonts.black30)
    }

    private val extraFeaturesPromotionUI = ExtraFeaturesPromotion(deps, PaywallSource.profile, PaywallType.generic)

    /**
     * Index 0 is the dashboard and index 1 the achievements tab; moveToAchievementDetail and reset
     * select by these indexes.
     */
    val tabbedPager = vf.tabbedPager({ t.tabbedPagerStyle }, listOf(
        TabbedPager.Item({s.screenDashboard}, onSelected = { app.analytics.logScreen_dashboard() }) { loci.dashboardTab },
        TabbedPager.Item({s.screenAchievements}, model.hasAchievementsToUnlock, { app.analytics.logScreen_achievementsCategories() }, { loci.achievementsTab }),
    ))

    private val shareButton = vf.shareButton(constant(AppEventPayload.ScreenShared(AppScreen.dashboard, null, null, null, null))) {
        xpGauge {
            left = Theme.stdHMargin
            top = 12.dp
            bottom = MainLocus.rankTop - top
            // Width follows height, so the gauge stays square.
            width = height
        }
        rankLabel {
            // In this layout the rank sits beside the gauge, vertically centred on it, whereas
            // innerView puts it below.
            left = xpGauge.right + Theme.smallMargin
            centerY = xpGauge.centerY
        }
        extraFeaturesPromotionUI.putIcon(this)
        wrapIn(Margin(vertical = 5.dp), loci.dashboardTab.layoutForShare)
    }

    private val innerView = vf.layoutView("ProfilePageInnerView") {
        val extraFeaturesUI = extraFeaturesPromotionUI.put(this)
        xpGauge {
            left = Theme.stdHMargin
            top = 12.dp
            bottom = MainLocus.rankTop - top
            width = height
        }
        rankLabel {
            left = xpGauge.left
            top = MainLocus.rankTop
        }
        shareButton {
            right = extraFeaturesUI.left - Theme.stdHMargin
            // For a 60×40 promotion the button is 28 square and centred on it; for a 40×60 one it
            // is 42 square, ending 2dp above its bottom.
            squareSize = extraFeaturesUI.height * 0.7f
            // Wide promotion views get the button centred on them, otherwise it sits near their bottom
            if (extraFeaturesUI.width > extraFeaturesUI.height)
                centerY(height, extraFeaturesUI.centerY)
            else
                bottom = extraFeaturesUI.bottom - 2.dp
        }
        tabbedPager {
            width = xmax!!
            top = rankLabel.bottom + 2.dp
            bottom = ymax!!
        }
    }

    override val delegateView = vf.sceneView(innerView).named("ProfilePage")

    override fun afterAppear() {
        // Re-invokes the current tab's onSelected, so its screen is logged each time the page
        // appears.
        tabbedPager.selected.onSelected?.invoke()
    }

    suspend fun moveToAchievementDetail(a: Achievement?) {
        // The achievements tab is selected first, then either a given card or the one-category
        // detail is opened.
        tabbedPager.select(1)
        if (a == null)
            loci.achievementsTab.openDetailIfUnlockablesInOneCategory()
        else
            loci.achievementsTab.openAchievementCard(a)
    }

    override suspend fun reset() {
        // When another scene is shown, navigating back keeps the tab; otherwise the dashboard tab
        // is selected.
        if (delegateView.content != innerView)
            delegateView.navigate(innerView, Transitions.revealHorizontal)
        else
            tabbedPager.select(0)
    }
}
