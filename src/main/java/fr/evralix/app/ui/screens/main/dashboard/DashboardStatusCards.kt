/*
 * Builds the dashboard header and its grid of statistic cards. The header puts a title on the left
 * and a share button on the right, centred on one row. Only while the stored quit date is still
 * ahead, a banner naming that date follows below them. putCards lays cards out into any
 * LayoutFiller, so the same method fills both the on-screen view and the share button's content.
 * Cards are primed once in init, and updateCards then refreshes every card's state and text
 * together.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.views.SceneView
import fr.evralix.model.AppScreen
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.ui.HGravity

/**
 * Card with one multiline, left-aligned label whose localized text gets its date placeholder from
 * the quit date and time; with no quit date the placeholder becomes an empty string.
 */
fun UiUserSession.newDashboardNoProgressBanner(): KView =
        vf.flatCard(ClearTheme.margin15) {
            val label = vf.label().multiline(true)
                    .hGravity(HGravity.LEFT)
                    .text {
                        Text(
                                text = R.string.dashboardNoProgressBannerHeader.localized.put(
                                        "date" to (model.quitDateTime?.local?.let {
                                            it.formatted(DateFormatterStyle.SHORT, DateFormatterStyle.MEDIUM)
                                        } ?: "")
                                ),
                                on = fonts.regular16
                        )
                    }
            // The label is stretched to the card's full inner width so long text wraps across
            // lines instead of running past the card.
            return@flatCard { place(label) { width = xmax!! } }
        }

class DashboardStatusCards(session: UiUserSession, parent: SceneView) : KwitSessionProxyKView(session) {
    companion object {
        const val CYCLE_DURATION = 6
    }

    private val statusLabel = vf.label()(ThemeFonts::bold20)(R.string.dashboardHeader.localized)

    private val dashboardNoProgressBanner by lazy { session.newDashboardNoProgressBanner() }

    /**
     * Sized to the display width less the standard horizontal margin on both sides; its content
     * lambda calls putCards with false, so the shared output holds only the time, money and
     * cigarette cards.
     */
    private val shareButton = vf.shareButton(
            session = session,
            event = constant(KwitAppAnalytics.ScreenShared(AppScreen.dashboard, null, null)),
            width = display.width - 2 * ClearTheme.stdHMargin
    ) {
        { putCards(this, false) }
    }

    override val realView: KView = vf.layoutView {
        place(statusLabel) { left = 0f }
        place(shareButton) {
            top = 0f
            right = this@layoutView.xmax!!
        }
        alignCenterY(statusLabel, shareButton)
        // Starts the next row below whichever of the title or the button is taller.
        ycursor = maxBottom + ClearTheme.smallMargin
        // Banner shown while the quit date is still in the future
        if (now < (model.quitDate ?: Instant.MIN)) {
            // A null quit date falls back to Instant.MIN, which the current time is not before, so
            // the banner is skipped.
            place(dashboardNoProgressBanner) { hmargin = 10 * PX.pixelsPerDP }
            ycursor += ClearTheme.smallMargin
        }
        // On screen the premium-only life and time-saved cards are laid out too.
        putCards(this, true)
    }

    // cards state
    private val timeCard = TimeCard(session)
    private val moneyCard = MoneyCard(session)
    private val cigaretteCard = CigaretteCard(session)
    private val lifeCard = DurationCard(DashboardStatisticType.life, session, { images.dashboardBlurLife }) { model.lifeExpectancySavedAt(Instant.now()) }
    private val timeSavedCard = DurationCard(DashboardStatisticType.timeSaved, session, { images.dashboardBlurTime }) { model.timeSavedAt(Instant.now()) }

    private val smallCards = listOf(moneyCard, cigaretteCard, lifeCard, timeSavedCard)
    /**
     * timeCard is kept out of smallCards so it takes no part in the shared half-width height.
     */
    private val allCards = smallCards + timeCard

    /**
     * Sets each card's state as if zero seconds had passed and fills its texts with false before
     * the first layout, then wires each card to open its detail view within parent.
     */
    init {
        allCards.forEach {
            it.updateState(0)
            it.updateTexts(false)
            it.setupOpenDetailOnClick(parent)
        }
    }

    fun putCards(filler: LayoutFiller, showPremiumCards: Boolean) {
        filler.place(timeCard) { width = filler.xmax!! }
        val minSmallCardsWidth = filler.xmax!! / 2f
        // Every small card, including the premium pair even when it is not placed, is measured at
        // half width and the tallest height is used, so both rows share one height; with xmax 340,
        // for example, each card is 170 wide.
        val smallCardsHeight = smallCards.maxOf { it.intrinsicHeight(minSmallCardsWidth)!! }
        filler.place(moneyCard) {
            left = 0f
            width = minSmallCardsWidth
            height = smallCardsHeight
        }
        filler.place(cigaretteCard) {
            left = minSmallCardsWidth
            width = minSmallCardsWidth
            // Copies moneyCard's top so the cigarette card sits beside it on the same row rather
            // than below it.
            top = with(filler) { moneyCard.top }
            height = smallCardsHeight
        }
        if (showPremiumCards) {
            filler.place(lifeCard) {
                left = 0f
                width = minSmallCardsWidth
                height = smallCardsHeight
            }
            filler.place(timeSavedCard) {
                left = minSmallCardsWidth
                width = minSmallCardsWidth
                top = with(filler) { lifeCard.top }
                height = smallCardsHeight
            }
        }
    }

    /**
     * Unlike init, passes the real elapsed seconds and true to updateTexts.
     */
    fun updateCards(secondsSinceOpen: Int) {
        allCards.forEach {
            it.updateState(secondsSinceOpen)
            it.updateTexts(true)
        }
    }
}
