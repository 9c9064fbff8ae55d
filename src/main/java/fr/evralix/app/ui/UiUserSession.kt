/*
 * Holds the signed-in user's UI session. A single shared instance is built under a mutex from the
 * app's profile, and it wraps the user model, exposing its editor, sharing, cached views and store
 * offerings. Paywalls flow from showCurrentPaywall, which checks eligibility and picks the offer
 * and source, through showPaywallBlocking, which maps the offer to a paywall type, to getPaywall,
 * which builds the matching Paywall or returns null after an error toast. Gympass usage events are
 * sent in the background.
 */
package fr.evralix.app.ui

import com.revenuecat.purchases.Offerings
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.internalError
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.services.KwitSharing
import fr.evralix.app.ui.paywall.BlackFridayPaywall
import fr.evralix.app.ui.paywall.BottomCardPaywall
import fr.evralix.app.ui.paywall.ClassicPaywall
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.ui.paywall.WeeklyPaywall
import fr.evralix.app.ui.paywall.WinbackLongTerm
import fr.evralix.app.ui.paywall.WinbackShortTerm
import fr.evralix.app.ui.paywall.YearlyPaywall
import fr.evralix.app.ui.screens.CachedViews
import fr.evralix.model.KwitRevenueCat
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.PremiumOffer
import fr.evralix.model.WinbackOffer
import fr.evralix.model.getDefaultPaywallSource
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.launchIO
import fr.evralix.stdlib.revenuecat.AppStoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UiUserSession(
        override val deps: KwitUiDeps,
        val model: AppUserModel,
): KwitUiShortcuts {
    companion object {
        /**
         * Assigned by getOrCreate once a session is built, and returned by later calls.
         */
        var current: UiUserSession? = null
        /**
         * Serializes getOrCreate so concurrent callers cannot each build a session.
         */
        private val creationMutex = Mutex()

        /**
         * Does nothing unless Gympass is active and both the Gympass id and email are known. Each
         * type is sent in the given order and then recorded through the editor.
         */
        fun sendGympassAppUseEventsAsync(model: AppUserModel, vararg types: String) {
            if (model.isGympassActive != true) return
            val gympassId = model.gympassId ?: return
            val email = model.email ?: return
            launchIO {
                types.forEach {
                    model.app.gympass.sendEvent(email, it, gympassId, model.userId)
                    model.editor.gympassEventWasSent(it)
                }
            }
        }

        /**
         * Builds a session at most once while the lock is held. The !! checks throw if the app,
         * its profile or the deps instance is missing. A failure from the model builder is logged
         * and rethrown, and current then stays unset.
         */
        suspend fun getOrCreate(): UiUserSession {
            creationMutex.withLock {
                current?.let {
					it.editor.applyPending()
                    return it
                }

                val app = KwitApp.instance!!
                val fire = app.firAuth.firProfile!!

                val model = try {
                    AppUserSessionBuilder.build(fire, app)
                } catch (e: Throwable) {
                    logger.error(e) { "[#SESSION] Failed to build the user model" }
                    throw e
                }
                return UiUserSession(KwitUiDeps.instance!!, model).also {
					// A new session gets the pending edits too: a sign-up's form answers and consents.
					model.editor.applyPending()
					// Set before the lock is released, so the next waiting caller reuses this
					// session instead of building another.
					current = it
					TrophyData.shared.startEngine(model)
				}
            }
        }
    }

    val sharing by lazy { KwitSharing(this) }

    val editor: AppUserModel.Editor get() = model.editor

    val cachedViews = CachedViews(this)

    /**
     * Null when offerings have not loaded or the last load failed, because getOrNull turns a
     * failure into null.
     */
    val currentOfferings: Offerings? get() = app.rcat.offerings.value?.getOrNull()

    /** Shows the paywall for [paywallType] (classic when null) and suspends until it is dismissed. */
    suspend fun showPaywallBlocking(paywallType: PaywallType?, source: PaywallSource): Boolean {
        val paywall = getPaywall(paywallType ?: PaywallType.classic, source)
        fr.evralix.stdlib.logger.debug { internalLogMessage("[#PAYWALL] Paywall for type=$paywallType source=$source", paywall) }
        // Null means getPaywall already showed a toast. The assertion also records the package
        // count of the current offering, which is null when offerings are not loaded, and the
        // method reports false.
        if (paywall == null) {
            val packageCount = currentOfferings?.current?.availablePackages?.count()
            assertionFailed(IllegalStateException("No available paywall for type=$paywallType source=$source packageCount=$packageCount"))
            return false
        }
        return paywall.showAndAwait()
    }

    suspend fun showPaywallBlocking(offer: PremiumOffer?, source: PaywallSource): Boolean {
        // A null offer yields a null type, which showPaywallBlocking treats as the classic
        // paywall.
        return showPaywallBlocking(offer?.let { model.getPaywallType(it) }, source)
    }

    suspend fun showCurrentPaywall(origin: PaywallSource?): Boolean {
        logger.debug { "[#PAYWALL] showCurrentPaywall origin=$origin" }
        val shouldBeOfferedPremium = model.shouldBeOfferedPremium
        fr.evralix.stdlib.logger.debug { internalLogMessage("[#PAYWALL] shouldBeOfferedPremium", shouldBeOfferedPremium) }
        // Ineligible users see nothing and the result is false.
        if (!shouldBeOfferedPremium) return false
        val offer = model.currentPresentablePremiumOfferStatus?.offer
        fr.evralix.stdlib.logger.debug { internalLogMessage("[#PAYWALL] Current paywall offer", offer) }
        // The source is chosen in order: the explicit origin, then the offer's default source,
        // then generic. With origin null and offer null, the source is PaywallSource.generic.
        val source = origin ?: offer?.let { getDefaultPaywallSource(it) } ?: PaywallSource.generic
        return showPaywallBlocking(offer, source)
    }

    /**
     * Any exception here, including the one deliberately thrown for cpPreparationS2 and
     * luckyPaywall, becomes an error toast and a null result.
     */
    fun getPaywall(type: PaywallType, source: PaywallSource): Paywall? {
        return try {
            when (type) {
                PaywallType.classic ->
                    ClassicPaywall(this, source)

                PaywallType.welcomeWeekly, -> WeeklyPaywall(this, source)

                PaywallType.welcomeAnnually -> YearlyPaywall(this, source)

                PaywallType.blackFriday -> BlackFridayPaywall(this, source)

                // midMonth and endMonth share BottomCardPaywall and differ only in the type and
                // the periodic offer key passed in.
                PaywallType.midMonth -> BottomCardPaywall(this, source, PaywallType.midMonth, PeriodicOffer.midMonth.offerKey)

                PaywallType.endMonth -> BottomCardPaywall(this, source, PaywallType.endMonth, PeriodicOffer.endMonth.offerKey)

                PaywallType.winbackLongTerm -> {
                    // With no current winback offer, the missing offer is reported and
                    // winbackQuarterly is used instead. A current offer of another type makes the
                    // cast throw, and the catch below handles it.
                    val offer = model.currentWinbackOfferStatus()?.offer as WinbackOffer?
                        ?: assertionFailedWithFallback(
                            IllegalStateException("[#PAYWALL] Type is winbackLongTerm but no current winback offer"),
                            WinbackOffer.winbackQuarterly
                        )
                    WinbackLongTerm(this, source, offer)
                }
                PaywallType.winbackShortTerm -> {
                    val offer = model.currentWinbackOfferStatus()?.offer as WinbackOffer?
                        ?: assertionFailedWithFallback(
                            IllegalStateException("[#PAYWALL] Type is winbackShortTerm but no current winback offer"),
                            WinbackOffer.winbackQuarterly
                        )
                    WinbackShortTerm(this, source, offer)
                }

                PaywallType.accountDeletion -> BottomCardPaywall(this, source, PaywallType.accountDeletion, KwitRevenueCat.accountDeletionKey)

                PaywallType.cpPreparationS2, PaywallType.luckyPaywall -> throw IllegalStateException("[#PAYWALL] Calling getPaywall for paywall type $type, which are not supposed to be created by getPaywall")
            }
        } catch (e: Exception) {
            showErrorToast(e)
            null
        }
    }

    fun showErrorToast(e: Throwable) {
        // Cancellation shows no toast and triggers no assertion.
        if (e is CancellationException) return

        val purchaseFailure = (e as? AppStoreException)?.type
        // Store failures show the localized text for their failure type. Every other error shows
        // the generic internal error text.
        val message = purchaseFailure?.let { getString(it) } ?: internalError()
        display.toast(message, false)
        assertionFailed(e)
    }

    fun sendGympassAppUseEventsAsync(vararg types: String) {
        // The spread passes the varargs through unchanged to the companion version with this
        // session's model.
        sendGympassAppUseEventsAsync(model, *types)
    }
}
