/*
 * Lists partnerships, each fixing six flags for premium access, welcome offers, unlocked NRT and
 * statistics features, and where the partnership is shown.
 */
package fr.evralix.model

enum class KwitPartnership(
  @JvmField val providesFullPremium: Boolean,
  @JvmField val allowsWelcomeOffers: Boolean,
  @JvmField val unlocksNRTFeature: Boolean,
  @JvmField val unlocksStatisticsFeature: Boolean,
  @JvmField val displaysPartnershipInSettings: Boolean,
  @JvmField val displaysPartnershipInDashboard: Boolean
) {
  gsmc(
    providesFullPremium = true,
    allowsWelcomeOffers = false,
    unlocksNRTFeature = true,
    unlocksStatisticsFeature = true,
    displaysPartnershipInSettings = false,
    displaysPartnershipInDashboard = false
  ),
  gympass(
    providesFullPremium = true,
    allowsWelcomeOffers = false,
    unlocksNRTFeature = true,
    unlocksStatisticsFeature = true,
    displaysPartnershipInSettings = false,
    displaysPartnershipInDashboard = false
  ),
  /**
   * The last entry is the only one without full premium, and the only one shown in settings and
   * dashboard.
   */
  pierreFabre(
    providesFullPremium = false,
    allowsWelcomeOffers = false,
    unlocksNRTFeature = true,
    unlocksStatisticsFeature = true,
    displaysPartnershipInSettings = true,
    displaysPartnershipInDashboard = true
  );

  /**
   * The logo name is the entry's own name, so renaming an entry changes this value.
   */
  val logoName: String get() = name
}
