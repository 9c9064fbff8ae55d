/*
 * Builds the dashboard tab: a vertical scrolling list of characteristic cards, with an optional
 * limited-time-offer banner above it. The set of cards is picked from the model: the free cards
 * always come first, followed by premium cards for non-Tabado users, or by a ranking card when
 * Tabado rankings exist. Each card content gives a title, an icon, a style derived from the
 * previous style and an index, and the text for that style. Clicking a card opens the detail view,
 * or a paywall when the card is locked. A separate layout places only the unlocked cards, for
 * sharing.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.GeneralImageId
import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.Characteristic
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.tabado.TabadoCriterion
import fr.evralix.model.tabado.TabadoRankingPeriod
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.days
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.weak.lazyWeak

class DashboardTab(deps: KwitUiDeps) : KwitDelegatingKView(deps) {
    /**
     * Opened from CaracCard clicks, either directly or after the paywall completes.
     */
    val dashboardDetail: DashboardDetail by lazyWeak { DashboardDetail(deps) }
    private val texts = CaracTexts(deps) { t.caracTextsFonts }

    /**
     * The banner has a crown icon, a countdown label and a close button. Tapping anywhere else on
     * it opens the generic paywall.
     */
    private val limitedTimeOfferBanner: LayoutView by lazy {
        val icon = vf.image(style = {
            t.imageFor(GeneralImageId.untintedPremiumCrown).tinted(KwitPalette.dark)
        })
        // The text is empty when there is no current offer. The time part is empty when the
        // seconds until expiration are null.
        val label = vf.label(HGravity.LEFT, autoShrink = true, style = {
            val currentLTO = model.uiState.currentLTO
            val txt = if (currentLTO == null) ""
            else s.paywallBannerTimeLeft(model.secondsUntilLimitedOfferExpiration?.let { stopwatchText(it) } ?: "")
            Text(txt, fonts.medium16.invoke(KwitPalette.dark))
        })
        // The countdown is started before the offer is recorded as closed, so closing the banner
        // never leaves an offer without a countdown.
        val close = vf.image(GeneralImageId.cross).onClick {
            val currentLTO = model.uiState.currentLTO
            if (currentLTO != null) {
                model.ensureLimitedTimeOfferCountdownStarted(currentLTO, Instant.now())
                deps.uiState.ltoOfferWasClosed.get(currentLTO).remAssign(true)
            }
        }
        vf.layoutView("LTO Banner") {
            _internalGetOrPutPositioner(icon).let { c ->
                c.left = Theme.stdHMargin
                c.centerY()
                _internalFinishAt(c)
            }
            // The close button is only laid out while the offer has not been closed
            val rightSpace = if (deps.uiState.currentLTOIsClosed == true) xmax!! - Theme.stdHMargin else {
                _internalGetOrPutPositioner(close).let { c ->
                    c.right = xmax!! - Theme.stdHMargin
                    c.centerY = getCenterY(icon)
                    _internalFinishAt(c)
                }
                getLeft(close) - Theme.padding8
            }
            _internalGetOrPutPositioner(label).let { c ->
                c.left = getRight(icon) + Theme.defaultMargin
                c.right = rightSpace
                c.centerY = getCenterY(icon)
                _internalFinishAt(c)
            }
        }.onClick { openPaywall(PaywallType.generic, PaywallSource.dashboard, null) }
            .also { it.background = Drawing.fill(KwitPalette.yellow.horizontal, "LTOBanner") }
    }

    /**
     * The DashboardCard views are only built when the delegated property is first read.
     */
    private fun cardList(vararg contents: DashboardCard.Content<*>) = lazy { contents.map { DashboardCard(deps, it) } }

    private open inner class TimeCaracCard(carac: Characteristic, private val blurredDuration: Duration? = null, private val getDuration: () -> Duration?) : CaracCard<TimeUnit>(carac) {
        /**
         * With no previous unit, the search starts from HOUR. A null duration falls back to one
         * hour, for both the style and the value.
         */
        override fun getStyle(old: TimeUnit?, i: Int): TimeUnit = CaracTexts.nextTimeUnit(old ?: TimeUnit.HOUR, getDuration() ?: 1.hours)
        override fun getValue(style: TimeUnit): Text = texts.durationText(getDuration() ?: 1.hours, style)
        /**
         * Only cards given a blurredDuration have placeholder text: 10 days for life and 100 days
         * for time saved.
         */
        override fun blurredText(): Text? = blurredDuration?.let { texts.durationText(it) }
    }

    private inner class PackCard : CaracCard<Boolean>(Characteristic.cigarette) {
        // Alternates with the pack count on odd cycles once more than two packs were not smoked
        override fun getStyle(old: Boolean?, i: Int): Boolean = i % 2==1 && vf.model.packsNotSmoked>2
        /**
         * With packsNotSmoked = 3, i = 1 shows the packs text and i = 2 the cigarettes text. With
         * 2 packs, the cigarettes text is always shown.
         */
        override fun getValue(style: Boolean): Text = if (style) texts.packsNotSmokedText() else texts.cigarettesNotSmokedText()
    }

    private open inner class SimpleCaracCard(carac: Characteristic) : CaracCard<Unit>(carac) {
        /**
         * There is a single style, so the text is always the current non-time value.
         */
        override fun getStyle(old: Unit?, i: Int) {}
        override fun getValue(style: Unit): Text = texts.textForCurrentNonTime(carac)
    }

    abstract inner class CaracCard<S>(val carac: Characteristic) : DashboardCard.Content<S> {
        override val title get() = getString(carac)
        override val icon get() = t.imageFor(carac)
        /**
         * A locked card does nothing unless premium should be offered. In that case the paywall
         * gets opening the detail as its continuation.
         */
        override suspend fun onCardClicked(isLocked: Boolean) {
            if (!isLocked) dashboardDetail.open(carac)
            else if (model.shouldBeOfferedPremium) openPaywall(PaywallType.dashboard, PaywallSource.dashboard) { dashboardDetail.open(carac) }
        }
    }

    private val listCardsFree by cardList(
        TimeCaracCard(Characteristic.time) { vf.model.quitDuration },
        SimpleCaracCard(Characteristic.money),
        PackCard()
    )
    private val listCardsPremium by cardList(
        TimeCaracCard(Characteristic.life, 10.days) { vf.model.lifeExpectancySaved },
        object : SimpleCaracCard(Characteristic.co) {
            // Fixed placeholder value shown on the blurred CO card.
            override fun blurredText(): Text = texts.textFor("100", " g")
        },
        TimeCaracCard(Characteristic.timeSaved, 100.days) { vf.model.timeSaved }
    )
    private val listCardsTabado by cardList(
        TabadoCyclingRankingCard()
    )
    private inner class TabadoCyclingRankingCard : DashboardCard.Content<TabadoCriterion> {
        override val title get() = "Classement Kwit"
        override val icon get() = t.imageFor(GeneralImageId.ranking)
        // The index wraps modulo the criteria count. For example, with two criteria left, i = 3
        // picks the second one.
        override fun getStyle(old: TabadoCriterion?, i: Int): TabadoCriterion =
            TabadoCriterion.values
                .let {
                    // The gender criterion is skipped for users of other gender
                    if (vf.model.gender!=Gender.genderOther) it
                    else {
                        // Copies every element except the one at index. With three criteria and
                        // gender at position 1, the new array holds positions 0 and 2.
                        val index = it.indexOf(TabadoCriterion.gender)
                        if (index < 0) it
                        else Array(it.size - 1) { j -> it[if (j < index) j else j + 1] }
                    }
                }
                .let { it[i%it.size] }
        override fun getValue(style: TabadoCriterion): Text = texts.tabadoFrontPageRank(style, TabadoRankingPeriod.allTime)
        // Clicks on the ranking card have no effect.
        override suspend fun onCardClicked(isLocked: Boolean) {}
    }

    /**
     * The free cards lead in every mode. The premium cards only appear outside Tabado, and the
     * ranking card only in Tabado when rankings exist.
     */
    private val cards = observe {
        if (!vf.model.isTabado) listCardsFree + listCardsPremium
        else if (vf.model.tabado.rankingsExist) listCardsFree + listCardsTabado
        else listCardsFree
    }

    /**
     * Cards are stacked in list order at full width, with a small horizontal margin.
     */
    private val cardList = vf.scrollable(Orientation.vertical, "DashboardCardList") {
        cards().forEach { card ->
            _internalGetOrPutPositioner(card).let { c ->
                c.width = xmax!!
                c.hmargin = Theme.smallMargin
                _internalFinishAt(c)
            }
        }
    }

    override val delegateView = vf.layoutView("DashboardTab") {
        // A null closed flag counts as not closed. The banner also needs a current offer and a
        // premium offer to be allowed.
        if (model.uiState.currentLTO != null && model.shouldBeOfferedPremium && model.uiState.currentLTOIsClosed != true)
            _internalGetOrPutPositioner(limitedTimeOfferBanner).let { c ->
                c.width = xmax!!
                c.height = 60.dp
                _internalFinishAt(c)
            }
        _internalGetOrPutPositioner(cardList).let { c ->
            c.top = ycursor
            c.width = xmax!!
            c.bottom = ymax!!
            _internalFinishAt(c)
        }
    }

    /**
     * Locked cards are left out and the rest get no margin, so only unlocked values appear in the
     * shared layout.
     */
    val layoutForShare: LayoutFiller.() -> Unit = {
        cards().forEach { card ->
            if (!card.isLocked) _internalGetOrPutPositioner(card).let { c ->
                c.width = xmax!!
                _internalFinishAt(c)
            }
        }
    }
}
