/*
 * Builds the statistics tab of the main screen: a top bar, a title, a "today" subtitle and a
 * vertically scrolling two-column grid of four statistic cards. Each card shows a title, a tinted
 * icon and a value read from the model through a lambda, and clicking a card opens that
 * statistic's detail. While the onboarding overlay still has unseen content, show navigates to the
 * overlay instead of the grid. Once every part of the overlay is seen, show swaps to the grid and
 * may start a one-time guided tour over the cards.
 */
package fr.evralix.app.ui.screens.main.insights

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.i18n.jitText
import fr.evralix.app.i18n.jitTitle
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.main.plus.CardGridJit
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.TopBarButtonsFactory
import fr.evralix.applib.Crossfade
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.views.SceneView
import fr.evralix.model.OnboardingType
import fr.evralix.model.PaywallSource
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class InsightsTab(session: UiUserSession): KwitSessionProxyKView(session), MainScreen.TopLevelTab {
    val obOverlay = InsightsOnboardingOverlay(session)

    private val topBarButtons = TopBarButtonsFactory(session, PaywallSource.stats)
    private val title = vf.label()(getLocalized(R.string.screenStatistics)).font(ThemeFonts::header)
    private val subtitle = vf.label()(getLocalized(R.string.commonToday)).font(ThemeFonts::bold16)
    /**
     * The list order fixes each card's grid slot and the order of the guided tour's steps.
     */
    private val displayedCards by observe { listOf(energyCard, nicotineCard, resistedCard, smokedCard) }
    // Two cards per row
    private val cardsContainer = vf.scrollable(Orientation.vertical) {
        // Every row is 190dp tall: 150dp plus 40dp. At 2 pixels per dp that is 380px.
        val cellHeight = 150 * PX.pixelsPerDP + 40 * PX.pixelsPerDP
        // Halving the container width gives two columns.
        val cellWidth = xmax!! / 2
        for ((i, card) in displayedCards.withIndex()) {
            val pos = _internalGetOrPutPositioner(card)
            try {
                // Column is index mod 2 and row is index div 2. For example, index 3 (smokedCard)
                // lands at left = cellWidth, top = cellHeight, which is the second column of the
                // second row.
                pos.left = (i % 2) * cellWidth
                pos.top = (i / 2) * cellHeight
                pos.width = cellWidth
                pos.height = cellHeight
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(pos)
        }
    }
    private val root = vf.layoutView {
        val topBarPos = _internalGetOrPutPositioner(topBarButtons.get())
        try {
            topBarPos.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(topBarPos)
        val titlePos = _internalGetOrPutPositioner(title)
        try {
            titlePos.left = ClearTheme.stdHMargin
            // The += shifts the title down from the top the positioner starts with, rather than
            // setting an absolute top.
            titlePos.top += ClearTheme.smallMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titlePos)
        val subtitlePos = _internalGetOrPutPositioner(subtitle)
        try {
            // The subtitle copies the title's left edge so both share the same horizontal margin.
            subtitlePos.left = title.left
            subtitlePos.top += ClearTheme.stdVMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(subtitlePos)
        val cardsPos = _internalGetOrPutPositioner(cardsContainer)
        try {
            cardsPos.top += ClearTheme.stdVMargin
            // The card grid takes all the remaining height down to the bottom of the layout.
            cardsPos.fillBottom()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(cardsPos)
    }
    override val realView = vf.sceneView(null).named("StatsPage")

    /**
     * Computed on every read, so it follows changes to the overlay's hasSeenAll.
     */
    private val mustShowOverlay: Boolean get() = !obOverlay.hasSeenAll

    override suspend fun reset() {
        cardsContainer.scrollTo(0f, Transitions.defaultDuration)
        // The grid is only revealed once the overlay is done, so a reset never covers onboarding
        // that is still in progress.
        if (!mustShowOverlay) realView.navigate(root, Transitions.revealHorizontal)
    }
    override suspend fun show(parent: SceneView) {
        if (mustShowOverlay) {
            realView.navigate(obOverlay.overlayRoot, Transitions.replace)
            // Calls the TopLevelTab default explicitly because the class has both a base class and
            // this interface as supertypes.
            super<MainScreen.TopLevelTab>.show(parent)
            obOverlay.animate()
            // hasSeenAll is checked again after the animation. If content is still unseen, the
            // overlay stays up and no tour starts.
            if (obOverlay.hasSeenAll) {
                delay(1.seconds)
                realView.navigate(root, Crossfade)
            } else return
            // The tour runs only when getAndSetHasSeenOnboarding returns false for statistics.
            // Each step uses its card's statistic title, text and colour.
            if (!editor.getAndSetHasSeenOnboarding(OnboardingType.statistics)) CardGridJit(
                deps, cardsContainer, true, "statistics",
                displayedCards.map { CardGridJit.Step(it, it.stat.jitTitle, it.stat.jitText, buttonTint = c[it.stat].color) }
            ).show()
        } else {
            // content is null only before any navigation, so the grid is installed once and later
            // shows keep the current scene.
            if (realView.content == null) realView.navigate(root, Transitions.replace) // on first show only
            super<MainScreen.TopLevelTab>.show(parent)
        }
    }
    /**
     * statValue is passed to the value label as a function rather than as a fixed string, and the
     * title defaults to the statistic's localized name.
     */
    private inner class StatCard(val stat: fr.evralix.model.Statistic, icon: fr.evralix.applib.drawing.Drawing, titleText: String = stat.string, private val statValue: () -> String): KwitProxyKView(deps) {
        private val title = vf.label()(titleText).multiline(true)(HGravity.LEFT).font { KwitFont.emphasizedContent(KwitColors.primaryDarkGrayAdaptive) }.markdownListener { KwitSpannedStringListener(customSmallFont = KwitFont.info(KwitColors.primaryMediumGrayAdaptive)) }
        private val iconAndValue = run {
            // The value text and the icon are both tinted with the statistic's colour from c.
            val valueView = vf.label().label(statValue).font { KwitFont.emphasizedMainContent.inhouse(c[stat].color) }
            val iconView = vf.image(icon.tinted(c[stat].color))
            vf.layoutView {
                val valuePos = _internalGetOrPutPositioner(valueView)
                try {
                    valuePos.left = 0f
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(valuePos)
                val iconPos = _internalGetOrPutPositioner(iconView)
                try {
                    iconPos.top = 0f
                    // The icon sits to the right of the value, separated by composePadding, as a
                    // 40dp square, and is then centred vertically on the value.
                    iconPos.left = valueView.right + ClearTheme.composePadding
                    iconPos.size = 40 * PX.pixelsPerDP
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(iconPos)
                alignCenterY(valueView, iconView)
            }
        }
        override val realView = vf.cardView {
            val titlePos = _internalGetOrPutPositioner(title)
            try {
                titlePos.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(titlePos)
            val iconAndValuePos = _internalGetOrPutPositioner(iconAndValue)
            try {
                // The value row starts 70dp (50dp plus 20dp) from the card's top, below the title.
                iconAndValuePos.top = 50 * PX.pixelsPerDP + 20 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(iconAndValuePos)
        }.onClick {
            // this@InsightsTab selects the tab's own scene view as the host rather than the card's
            // view.
            showStatDetail(stat, PaywallSource.nrt, this@InsightsTab.realView)
        }
    }
    /**
     * The energy title appends the localized unit header with "value" replaced by 12.
     */
    private val energyCard = StatCard(fr.evralix.model.Statistic.energy, images.energy, fr.evralix.model.Statistic.energy.string+" "+getLocalized(R.string.dashboardStatsEnergyHeaderUnit).put("value", 12.formatted())) { model.energyLevel.get().asInt.formatted(2) }
    private val nicotineCard = StatCard(fr.evralix.model.Statistic.nicotine, images.nicotine, fr.evralix.model.Statistic.nicotine.string+" ::(mg)::") { model.todayAbsorbedNicotine.formatted() }
    /**
     * A missing craving count is shown as 0. The smoked card below does the same for cigarettes.
     */
    private val resistedCard = StatCard(fr.evralix.model.Statistic.resisted, images.resisted) { (model.todayDiaryEventCounts[fr.evralix.model.DiaryEvent.Type.craving] ?: 0).formatted(2) }
    private val smokedCard = StatCard(fr.evralix.model.Statistic.smoked, images.smoked) { (model.todayDiaryEventCounts[fr.evralix.model.DiaryEvent.Type.cigarette] ?: 0).formatted(2) }
}
