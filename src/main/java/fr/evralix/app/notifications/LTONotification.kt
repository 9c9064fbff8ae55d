/*
 * Builds a limited-time-offer notification whose whole state is a string map, so it can be rebuilt
 * from params alone. The secondary constructor encodes the offer and expiry flag, the fields below
 * decode them and pick title and text, and a click opens a generic paywall tagged by offer and
 * expiry.
 */
package fr.evralix.app.notifications

import fr.evralix.app.i18n.KwitStringsShortcuts
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.model.LimitedTimeOffer
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType

class LTONotification(
   private val app: KwitApp,
   override val params: Map<String, String>,
) : KwitNotification, KwitStringsShortcuts {

   constructor(app: KwitApp, lto: LimitedTimeOffer, aboutToExpire: Boolean) : this(
      app = app,
      params = mapOf(
         "lto" to lto.name,
         "aboutToExpire" to aboutToExpire.toString(),
      )
   )

   /**
    * A missing key gives false, because toBoolean on a null String returns false.
    */
   private val aboutToExpire = params["aboutToExpire"].toBoolean()
   /**
    * A missing key throws at the !!, and a name that is not an enum constant makes valueOf throw.
    */
   private val lto = LimitedTimeOffer.valueOf(params["lto"]!!)

   override val s: KwitStrings get() = app.s
   override val type get() = KwitNotification.Type.lto
   override val channel get() = KwitNotification.Channel.news

   /**
    * Properties initialise in declaration order, so aboutToExpire and lto must stay above this
    * line or they would still be unset here.
    */
   private val strings = if (aboutToExpire) getAboutToExpireNotificationStrings(lto) else getAvailableNotificationStrings(lto)
   override val title = strings.title
   override val text = strings.content

   override suspend fun onClick() {
      // Without deps, the click does nothing.
      val deps = app.deps ?: return
      KwitUiShortcuts(deps).openPaywall(
         type = PaywallType.generic,
         source = when (lto) {
            // Because this when is used as a value, it must cover every LimitedTimeOffer, so a new
            // offer needs a branch here.
            LimitedTimeOffer.weekly -> if (aboutToExpire) PaywallSource.weeklyOfferAboutToEndNotification else PaywallSource.weeklyOfferAvailableNotification
            LimitedTimeOffer.yearly -> if (aboutToExpire) PaywallSource.yearlyOfferAboutToEndNotification else PaywallSource.yearlyOfferAvailableNotification
         },
         next = null,
      )
   }
}
