/*
 * Shows the tobacco-free-month paywall by configuring BottomCardPaywall with
 * PeriodicOffer.tobaccoFreeMonthFR and supplying its localized texts, colors and background image.
 * The price placeholders are filled from the selected offer. fillCard stacks the card's views from
 * top to bottom.
 */
package fr.evralix.app.ui.paywall

import com.revenuecat.purchases.Offerings
import fr.evralix.android.R
import fr.evralix.android.jc.extensions.getLocalized
import fr.evralix.android.jc.extensions.put
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.PaywallSource
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.ui.KwitPalette

class MstPaywall(session: UiUserSession, source: PaywallSource, offerings: Offerings)
  : BottomCardPaywall(session, source, offerings, PeriodicOffer.tobaccoFreeMonthFR) {
  /**
   * Both texts are built once, at construction: subText carries the offer's full price, and
   * asterisk joins the in-app info with the percentage note on a new line.
   */
  private val subText = pricingSubText(getLocalized(R.string.paywallTobaccoFreeMonthFRBasicPriceText).put("price", formatted(selected.fullPrice)))
  private val asterisk = pricingAsterisk(getLocalized(R.string.paywallInAppsInfo) + "\n" + getLocalized(R.string.paywallPercentageCalculationTransparencyContent).put("percentage", rebateFromReferenceYearlyText))

  protected override val discountContextText get() = getLocalized(R.string.paywallTobaccoFreeMonthFRContextText)
  /**
   * Reads introPrice with !!, so the selected offer must have an intro price or this getter
   * throws.
   */
  protected override val subscribeButtonText get() = getLocalized(R.string.paywallTobaccoFreeMonthFRSubscribeButtonText).put("price", formatted(selected.introPrice!!))
  protected override val backgroundImage get() = images.mstPaywall
  protected override val cardTitleText get() = getLocalized(R.string.paywallTobaccoFreeMonthFRCardHeaderText)
  protected override val cardTint get() = KwitPalette.white
  protected override val cardTextColor get() = KwitPalette.dark
  /**
   * Each view after the title adds a margin to its own top, and every view but the button spans
   * width xmax.
   */
  protected override fun LayoutFiller.fillCard() {
    cardTitle { width = xmax!! }
    subscribeButton { top += ClearTheme.stdVMargin }
    subText {
      width = xmax!!
      top += ClearTheme.tinyMargin
    }
    asterisk {
      width = xmax!!
      top += ClearTheme.stdVMargin
    }
    // Adds smallMargin to maxBottom after the last view.
    maxBottom += ClearTheme.smallMargin
  }
}
