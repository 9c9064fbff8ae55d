/*
 * Holds the subscription constants in one object. These are the default Android product ids for
 * weekly, monthly and annual plans, and a set of product ids treated as yearly. It also holds
 * OfferKey values that pair an offering name with a RevenueCat PackageType. Only ACCOUNT_CREATION
 * is public among the offering names, so outside code reaches the rest through the prebuilt keys.
 */
package fr.evralix.model

import com.revenuecat.purchases.PackageType
import fr.evralix.stdlib.revenuecat.OfferKey

object KwitRevenueCat {
	const val ANDROID_DEFAULT_WEEKLY_PRODUCT_ID = "fr.evralix.android.sub.p1w.2.99"
	const val ANDROID_DEFAULT_MONTHLY_PRODUCT_ID = "fr.evralix.android.sub.p1m.5.99"
	const val ANDROID_DEFAULT_ANNUALLY_PRODUCT_ID = "fr.evralix.android.sub.p1y.49.99"

	const val ACCOUNT_CREATION = "accountCreation"
	/**
	 * Private, so callers use the OfferKey fields below rather than these raw names.
	 */
	private const val WELCOME_OFFERS = "welcomeOffers"
	private const val CP_PREPARATION_S2 = "cpPreparationS2"
	private const val WINBACK_OFFERS = "winbackOffers"
	private const val BLACK_FRIDAY_OFFERS = "blackFridayOffers"
	private const val MID_MONTH_OFFER = "midMonthOffer"
	private const val END_MONTH_OFFER = "endMonthOffer"
	private const val ACCOUNT_DELETION = "accountDeletion"

	/**
	 * Set membership is an exact string match, so a product id counts as yearly only if it is
	 * listed here verbatim, the default annual id included.
	 */
	@JvmField val yearlyProducts = setOf(
		ANDROID_DEFAULT_ANNUALLY_PRODUCT_ID,
		"premium-yearly-nmf",
		"fr.evralix.android.sub.p1y.42.99.60off",
		"fr.evralix.android.sub.p1y.discount",
		"fr.evralix.android.sub.p1y.price1",
		"fr.evralix.android.sub.p1y.specialoffer",
		"fr.evralix.android.sub.p1y.welcomeoffer",
		"fr.evralix.android.sub.nmf.1y",
		"fr.evralix.android.sub.p1y.higher",
		"fr.evralix.android.sub.p1y.lower",
		"fr.evralix.android.sub.p1y.same",
		"fr.evralix.android.sub.p1y.winback",
		"fr.evralix.android.sub.p1y.winback2",
	)

	@JvmField val weeklyWelcomeSubKey = OfferKey(WELCOME_OFFERS, PackageType.WEEKLY)
	@JvmField val yearlyWelcomeSubKey = OfferKey(WELCOME_OFFERS, PackageType.ANNUAL)
	@JvmField val cpS2WeeklySubKey = OfferKey(CP_PREPARATION_S2, PackageType.WEEKLY)
	@JvmField val cpS2YearlySubKey = OfferKey(CP_PREPARATION_S2, PackageType.ANNUAL)
	@JvmField val winback3MSubKey = OfferKey(WINBACK_OFFERS, PackageType.THREE_MONTH)
	@JvmField val winback1YSubKey = OfferKey(WINBACK_OFFERS, PackageType.ANNUAL)
	/**
	 * From here down the keys carry a null package type, so each names only its offering.
	 */
	@JvmField val blackFridayOfferKey = OfferKey(BLACK_FRIDAY_OFFERS, null)
	@JvmField val midMonthKey = OfferKey(MID_MONTH_OFFER, null)
	@JvmField val endMonthKey = OfferKey(END_MONTH_OFFER, null)
	@JvmField val accountDeletionKey = OfferKey(ACCOUNT_DELETION, null)
}
