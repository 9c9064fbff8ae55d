/*
 * Weekly welcome offer paywall: it supplies the title, the price line and the main area that
 * WelcomeOfferPaywall places between its title and its price line. The main area stacks a
 * three-item feature bullet list above a card that pairs a mugshot with a message. The card is
 * pinned to the bottom of main, and the list fills the space above it.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.facades.duration
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.PaywallSource
import fr.evralix.model.WelcomeOffer
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.TitledPart

class WeeklyPaywall(session: UiUserSession, source: PaywallSource) :
    WelcomeOfferPaywall(session, source, WelcomeOffer.welcomeWeekly) {

    override val titleText: String get() = getLocalized(R.string.paywallWelcomeWeeklyOfferTitle)
    /**
     * The format is full price, a dash, then the billing period. The !! throws if the selected
     * package has no duration.
     */
    protected override val subscriptionText: String get() = selected.fullPrice.formatted() + " — " + strings.getBillingPeriod(selected.pkg.duration!!)

    private val bulletList = BulletList(
        vf,
        { t.paywallBulletStyleLarge(fonts.regular16) },
        (1..3).map { BulletList.Item("**${strings.getPaywallWeeklyFeature(it, TitledPart.title)}**", strings.getPaywallWeeklyFeature(it, TitledPart.content), images.bulletHollow) }
    )

    private val mugshot: DrawingView = vf.image(images.bossMugshot)

    private val bossMessage: Label = vf.label().multiline(true).font(ThemeFonts::light13).invoke(getLocalized(R.string.paywallWelcomeWeeklyOfferCardText))

    /**
     * The mugshot is positioned and finished first, because the message's left edge is computed
     * from mugshot.right.
     */
    private val bossCard: DrawnCardView = vf.cardView(style = { t.cardSmallPadding }) {
        val mugshotPositioner = _internalGetOrPutPositioner(mugshot)
        try {
            mugshotPositioner.left = 0f
        } catch (e: Throwable) {
            // Any exception while setting constraints, such as the NullPointerException from
            // xmax!! when xmax is null, is passed to assertionFailed instead of escaping the
            // layout block.
            assertionFailed(e)
        }
        _internalFinishAt(mugshotPositioner)

        val bossMessagePositioner = _internalGetOrPutPositioner(bossMessage)
        try {
            bossMessagePositioner.top = 0f
            // The message starts one small margin right of the mugshot and stretches to the card's
            // right edge.
            bossMessagePositioner.left = mugshot.right + ClearTheme.smallMargin
            bossMessagePositioner.right = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(bossMessagePositioner)
    }

    override val main: LayoutView = vf.layoutView {
        // The card must be finished before the bullet list, because the list's bottom reads
        // bossCard.top.
        val bossCardPositioner = _internalGetOrPutPositioner(bossCard)
        try {
            bossCardPositioner.bottom = ymax!!
            bossCardPositioner.hmargin = ClearTheme.smallMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(bossCardPositioner)

        val bulletListPositioner = _internalGetOrPutPositioner(bulletList)
        try {
            bulletListPositioner.top = 0f
            // The list takes all the height from the top of main down to one small margin above
            // the card. How tall it gets therefore depends on the card's height.
            bulletListPositioner.bottom = bossCard.top - ClearTheme.smallMargin
            bulletListPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(bulletListPositioner)
    }
}
