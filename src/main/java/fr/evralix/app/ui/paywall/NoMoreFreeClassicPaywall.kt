/*
 * A ClassicPaywall variant that blocks back navigation, uses its own offering id, and turns the
 * dismiss label into a logout of the current session.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.appflow.KwitAppFlow
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.onClick
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.Label
import fr.evralix.model.PaywallSource

open class NoMoreFreeClassicPaywall(
    session: UiUserSession, source: PaywallSource
) : ClassicPaywall(session, source, false) {
    init {
        // Back is disabled here, so the close label's logout through KwitAppFlow is the exit this
        // class provides.
        canGoBack = false
    }
    override val offeringId get() = "noMoreFreeClassic"
    override val dismissPaywall: Label by lazy { vf.label()(ThemeFonts::regular14)(R.string.buttonClose.localized).onClick { KwitAppFlow(deps).logout(session, null) } }
    /**
     * Builds three bullets from the localized keys noMoreFreePaywallFeature2 through
     * noMoreFreePaywallFeature4, each with the hollow bullet image.
     */
    override fun createBulletPoints(): BulletList = BulletList(vf, { t.paywallBulletStyle(fonts.regular12.tinted(textColor)) }, (2..4).map {
        BulletList.Item("noMoreFreePaywallFeature$it".localized, null, images.bulletHollow)
    })
}
