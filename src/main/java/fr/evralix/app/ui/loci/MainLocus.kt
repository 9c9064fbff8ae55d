/*
 * Builds the app's main screen: a bottom button bar, a one-pixel separator above it, and a content
 * area filling the rest that holds the current top-level tab. Each tab button's action calls
 * navigateToTab. That either makes the button selected and swaps the content, or, if the button is
 * already selected, resets the tab while user input is blocked. The plus button opens a separate
 * page instead of switching tabs. The public helpers reach a tab by running a button's action, so
 * selection and content change together.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.GeneralImageId
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.loci.main.DiaryPage
import fr.evralix.app.ui.loci.main.plus.WhatsNewNRTLocus
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.applib.KView
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.named
import fr.evralix.applib.onShake
import fr.evralix.applib.views.ButtonBar
import fr.evralix.model.Achievement
import fr.evralix.model.ScreenSource
import fr.evralix.stdlib.Trend
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.px
import fr.evralix.stdlib.obs.Var

/**
 * The main locus
 *
 * It displays
 * * a profile tab
 * * a diary tab
 * * an add-new button
 * * a stats tab
 * * a settings tab
 */
class MainLocus(deps: KwitUiDeps): KwitUiShortcuts(deps) {
    companion object { @JvmField val rankTop = 70.dp }

    //region Content and layout
    interface TopLevelTab: KView {
        suspend fun reset()
        fun afterAppear()
    }

    /**
     * Holds the energy trend the user last saw on the stats tab; the stats button's badge compares
     * it with the current 7-day trend.
     */
    private var lastSeenEnergyTrend by app.prefs.enum<Trend>("lastEnergyTrendSeen")
    /**
     * Starts as the profile page; the layout places whatever view this holds above the separator.
     */
    private var content: KView by Var<KView>(loci.profilePage.value)

    // Shaking the device shows a motivation card
    private val separator = vf.image(Drawing.fill(KwitPalette.medium.withAlpha(0.5f))).onShake {
        loci.readMotivationPage.drawAndShowCardStandalone(ScreenSource.shake) { show(Transitions.revealVertical) }
    }

    private val buttonProfile = ButtonBar.Button({ s.screenProfile }, vf.drawingFun(GeneralImageId.tabbarItemProfile), model.hasAchievementsToUnlock) {
        navigateToTab(loci.profilePage.value)
        loci.profilePage.value.tabbedPager.selected.onSelected?.invoke()
    }
    private val buttonDiary = ButtonBar.Button({ s.screenDiary }, vf.drawingFun(GeneralImageId.tabbarItemDiary)) {
        // With no user database the diary does not open; an account request screen covers this
        // one, and this screen is then shown again with a reveal.
        if (app.kwitFir.userDb == null)
            AccountRequestLocus(deps).show(Transitions.coverVertical) { show(Transitions.revealVertical) }
        else {
            if (this == buttonBar.selected()) {
                // Only reset the diary page if it has already been created
                val diaryPage = loci.diaryPage
                // Reading value directly would create the lazy diary page just to reset it;
                // isInitialized avoids that.
                val page: DiaryPage? = if (diaryPage.isInitialized()) diaryPage.value else null
                page?.reset()
            }
            navigateToTab(loci.diaryPage.value)
        }
    }
    /**
     * It has no title or badge, and it shows the new page without changing the bar's selection or
     * the content.
     */
    private val buttonPlus = ButtonBar.Button(null, vf.drawingFun(GeneralImageId.tabbarItemAddNew), null, false) { loci.newPage.show() }
    private val buttonStats = ButtonBar.Button({ s.screenStatistics }, vf.drawingFun(GeneralImageId.tabbarItemStats), {
        val trend = lastSeenEnergyTrend
        // The badge shows only once a trend has been stored and the current one differs: stored up
        // with current down shows it, and nothing stored never shows it.
        trend != null && trend != model.last7DaysEnergyTrend()
    }) {
        // Storing the current trend on tap clears the badge until the 7-day trend changes again.
        lastSeenEnergyTrend = model.last7DaysEnergyTrend()
        navigateToTab(loci.statsPage.value)
    }
    private val buttonSettings = ButtonBar.Button({ s.screenSettings }, vf.drawingFun(GeneralImageId.tabbarItemSettings)) { navigateToTab(loci.settingsPage.value) }
    // Note: buttons are responsible for triggering the appropriate actions of locus.
    val buttons = listOf(buttonProfile, buttonDiary, buttonPlus, buttonStats, buttonSettings)
    internal val buttonBar = vf.buttonBar(
        callbacks = callbacks,
        buttons = buttons
    )
    val root = withThemeBackground(vf.layoutView {
        buttonBar.view {
            width = xmax!!
            // The layout is stacked from the bottom: the bar sits 4dp above the bottom edge, the
            // separator sits on the bar, and the content runs from the top down to the separator.
            bottom = ymax!! - 4.dp
        }
        separator {
            width = xmax!!
            bottom = buttonBar.view.top
            height = 1.px
        }
        content {
            width = xmax!!
            top = 0f
            bottom = separator.top
        }
    }).named("MainRoot")
    //endregion

    //region Control

    suspend fun show(transition: Transition) { screen.navigate(root, transition) }
    /**
     * As an extension on Button, this is the tapped button, which is compared with the current
     * selection.
     */
    internal fun ButtonBar.Button.navigateToTab(tab: TopLevelTab) {
        if (buttonBar.selected() == this) {
            launchUI {
                val screen = screen
                // Input stays blocked during the suspending reset and is restored in finally, even
                // if reset throws.
                screen.blockUserInput()
                try {
                    tab.reset()
                } finally {
                    screen.restoreUserInput()
                }
            }
        } else {
            buttonBar.selected %= this
            content = tab
        }
    }
    suspend fun resetAndShow(transition: Transition) {
        // The profile page goes back into the content before the transition runs, and then a
        // what's-new screen may follow.
        content = loci.profilePage.value
        show(transition)
        WhatsNewNRTLocus(deps).showIfNeeded()
    }

    suspend fun moveToAchievementDetail(a: Achievement) {
        // Running the profile button's action first makes the profile tab the content, so the
        // detail opens where it can be seen.
        buttonProfile.runAction()
        loci.profilePage.value.moveToAchievementDetail(a)
    }
    suspend fun moveToStats() {
        // Going through the button action updates the stored trend, the same as a tap does.
        buttonStats.runAction()
    }

}
//endregion
