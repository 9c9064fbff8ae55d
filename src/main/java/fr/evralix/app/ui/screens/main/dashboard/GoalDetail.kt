/*
 * Shows one achieved goal on its own screen: a title section at the top, a goal card in the middle
 * and an action button at the bottom, plus a share button that renders a separate
 * badge-and-description card. The show function loads the goal, XP and button label into
 * observable values, displays the view through a NavHelper with a crossfade, then suspends until
 * the button finishes the shared Finisher. The layout blocks read the isDetailPage flag and these
 * values, so show sets them before displaying.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.ui.withThemeBackground
import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.description
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Crossfade
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.views.onClickFinish
import fr.evralix.model.AppScreen
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.Goals
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe

class GoalDetail(session: UiUserSession) : KwitSessionProxyKView(session) {
    /**
     * Read by the titleSection layout, so it must be set before the view is shown; show does this
     * before nav.show.
     */
    var isDetailPage = false

    /**
     * The order of placement matters: the card's bounds read titleSection.bottom and button.top,
     * so both are placed before the card.
     */
    override val realView: KView = withThemeBackground(rootLayoutView {
        val buttonPos = _internalGetOrPutPositioner(button)
        try {
            // If ymax is null, the !! throws; the catch reports it through assertionFailed instead
            // of aborting the rest of the layout.
            buttonPos.bottom = ymax!! - buttonMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(buttonPos)
        val titleSectionPos = _internalGetOrPutPositioner(titleSection)
        try {
            titleSectionPos.top = ClearTheme.defaultMargin
            titleSectionPos.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titleSectionPos)
        // Leaves one default margin of space below the title section.
        ycursor += ClearTheme.defaultMargin
        val cardPos = _internalGetOrPutPositioner(card)
        try {
            // The card is fitted into the gap between the title section and the button, inset by
            // the default margin on every side; with a margin of 16 and xmax of 360, the box spans
            // x from 16 to 344.
            cardPos.bounds = card.realView.fitIn(Rect(ClearTheme.defaultMargin,
                                                      titleSection.bottom + ClearTheme.defaultMargin,
                                                      xmax!! - ClearTheme.defaultMargin,
                                                      button.top - ClearTheme.defaultMargin))
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(cardPos)
    })
    private val finisher = Finisher<Unit>()
    /**
     * Holds a placeholder until show assigns the real goal; the tint, card, share text and
     * analytics event all read from it.
     */
    private val goal = Var<Goal<*>>(Goals.placeholder)
    private val goalTint by observe { c[goal.get().category] }
    private var xp: Int by Var(0)
    private val buttonText = Var("")
    /**
     * The card gets a getter rather than a value, so it reads whichever goal is current.
     */
    private val card = vf.goalCard(session, 1f, goal::get)
    private val title = vf.label()(R.string.goalAchieved.localized)(ThemeFonts::bold14)
    private val subtitle = vf.label()(R.string.goalDetailMotivationText.localized)(ThemeFonts::regular14)
    private val xpLabel = vf.label().text { Text("+$xp", fonts.bold16(goalTint)) }
    private val xpIcon = vf.image { images.xp }
    private val button = vf.button().applyClearStyle()
                                    .apply { text.bind { Text(buttonText(), fonts.regular14(goalTint.color)) } }
                                    .onClickFinish(finisher)
                                    .onBackIsLikeOnClick()

    // The subtitle and the xp are only laid out on a detail page
    private val titleSection = vf.layoutView {
        _internalFinishAt(_internalGetOrPutPositioner(title))
        if (isDetailPage) {
            val subtitlePos = _internalGetOrPutPositioner(subtitle)
            try {
                subtitlePos.top = subtitlePos.top + ClearTheme.smallMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(subtitlePos)
            val xpLabelPos = _internalGetOrPutPositioner(xpLabel)
            try {
                xpLabelPos.left = 0f
                xpLabelPos.top = xpLabelPos.top + ClearTheme.smallMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(xpLabelPos)
            val xpIconPos = _internalGetOrPutPositioner(xpIcon)
            try {
                // The icon sits 5 dp to the right of the label, and the pair is then aligned on
                // its centre line and centred as a group.
                xpIconPos.left = xpLabel.right + 5 * PX.pixelsPerDP
                xpIconPos.top = xpLabel.top
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(xpIconPos)
            alignCenterY(xpLabel, xpIcon)
            centerGroupAlongVerticalAxis(xpLabel, xpIcon)
        }
        val sharePos = _internalGetOrPutPositioner(share)
        try {
            sharePos.right = xmax!! - ClearTheme.stdHMargin
            // Centres the share button vertically between the title's top and the bottom of the
            // content placed so far; with title.top 0 and ycursor 80, centerY is 40.
            sharePos.centerY = (title.top + ycursor) / 2f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(sharePos)
    }

    /**
     * The first lambda builds the analytics event for the shared goal key, and 500 dp is the width
     * passed for the shared content. The last block builds the badge and text card, then returns
     * the layout that places it.
     */
    private val share = vf.shareButton(session, {
        KwitAppAnalytics.ScreenShared(AppScreen.goalDetail(goal.get().key), goal.get().key, null, null)
    }, 500 * PX.pixelsPerDP) {
        val badge = vf.image { images.badgeFor(goal.get().category) }
        val txt = vf.label().multiline(true).text {
            Text(R.string.goalAchieved.localized + "\n\n", fonts.bold16(c.cardText)) +
                Text(description(goal.get(), model), fonts.regular14(c.cardText))
        }
        val card = vf.cardView(constant(goalTint.vertical)) {
            val badgePos = _internalGetOrPutPositioner(badge)
            try {
                badgePos.top = 0f
                badgePos.left = 10 * PX.pixelsPerDP
                badgePos.width = 140 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(badgePos)
            val txtPos = _internalGetOrPutPositioner(txt)
            try {
                txtPos.top = 0f
                // The badge starts at 10 dp and is 140 dp wide, so the text starts at 170 dp and
                // stops 30 dp before the right edge.
                txtPos.left = badge.right + 20 * PX.pixelsPerDP
                txtPos.right = xmax!! - 30 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(txtPos)
            alignCenterY(badge, txt)
        }
        return@shareButton {
            val cardPos = _internalGetOrPutPositioner(card)
            try {
                cardPos.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(cardPos)
        }
    }

    private val nav = NavHelper(this, Crossfade)

    /**
     * Suspends until the button finishes the finisher. After that, it goes back when goBack is
     * true and otherwise calls nav.clear().
     */
    suspend fun show(gk: Goal<*>, buttonLabel: String, goBack: Boolean, isDetailPage: Boolean) {
        goal.remAssign(gk)
        xp = gk.xp
        buttonText.remAssign(buttonLabel)
        this.isDetailPage = isDetailPage
        nav.show(display.root)
        finisher.awaitFinish()
        if (goBack) nav.goBack() else nav.clear()
    }

    companion object {
        /**
         * Gap kept between the button's bottom and the bottom of the screen.
         */
        @JvmField val buttonMargin = ClearTheme.defaultMargin
    }
}
