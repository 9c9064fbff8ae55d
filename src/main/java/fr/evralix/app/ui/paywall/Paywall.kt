/*
 * Base class for paywall screens that shows offers, runs purchase, restore or close, and reports
 * whether premium was obtained. Subclasses supply the paywall type, the offers, the selected
 * offer, the offering id and a setup step. showAndAwait runs that setup, registers the back
 * handler, logs the opening, navigates to this view and then suspends on the shared finisher. The
 * subscribe, restore, close and back actions each end the wait by finishing it with true or false.
 * After the wait it navigates to the target view and shows a premium toast on success.
 */
package fr.evralix.app.ui.paywall

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button as MaterialButton
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text as MaterialText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.revenuecat.purchases.PackageType
import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.unitString
import fr.evralix.app.i18n.getPaywallBullets
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.Purchaser
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.showPremiumToast
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.facades.Offer
import fr.evralix.applib.jetpackcompose.JC
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.ui.HGravity

abstract class Paywall(session: UiUserSession, protected val source: PaywallSource) : KwitSessionProxyKView(session) {
    /** If false, pressing back does not close the Paywall. */
    var canGoBack = true
    protected abstract val type: PaywallType
    /**
     * Called by showAndAwait before the view is shown; if it throws, an error toast is shown and
     * the paywall result is false.
     */
    protected abstract suspend fun setupBeforeShowing()
    /**
     * By default this holds only the selected offer, so it is empty when nothing is selected.
     */
    protected open val offers: List<Offer>
        get() = listOfNotNull(selected)
    protected abstract val selected: Offer?
    protected abstract val offeringId: String?

    protected open val closeButtonColor: Color
        get() = c.primaryText

    /**
     * Tapping this runs the same close flow as the close button, including the free-trial
     * reminder.
     */
    protected open val dismissPaywall: KView by lazy {
        vf.clearButton(getLocalized(R.string.paywallKeepFreeVersion)).onClick {
            handleClose()
        }
    }

    /** On a freshly created account that can still get a free trial, offers that trial once more before closing. */
    protected suspend fun handleClose() {
        // The reminder appears only when the paywall came from account creation and the user is
        // still eligible for a trial; every other case closes with false at once.
        if (source == PaywallSource.accountCreated && app.rcat.isEligibleToFreeTrial()) {
            // Takes the first subscription offer that has a free phase; without one the paywall
            // closes directly.
            val trial = offers.filterIsInstance<Offer.Subscription>().firstOrNull { it.option.freePhase != null }
            if (trial != null) {
                val trialDuration = trial.freePhaseDuration!!
                // A one-unit duration only raises an assertion failure; the dialog is still shown
                // afterwards.
                if (trialDuration.count == 1L)
                    assertionFailed(AssertionError("Trial duration is $trialDuration, with amount 1, which will cause pluralization issues"))
                // A null dialog answer returns without finishing, so the paywall stays open; true
                // starts the purchase, and false closes with false.
                if (display.showQuestionDialog(
                        getLocalized(R.string.paywallFreeTrialReminderTitle),
                        getLocalized(R.string.paywallFreeTrialReminderBody).put(
                            "count" to trialDuration.count.formatted(),
                            "unit" to trialDuration.unitString,
                        ),
                        getLocalized(R.string.buttonTryForFree), getLocalized(R.string.buttonCancel), false
                    ) ?: return
                ) {
                    onSubscribeButtonClick()
                } else {
                    finisher.finishWith(false)
                }
            } else {
                finisher.finishWith(false)
            }
        } else {
            finisher.finishWith(false)
        }
    }
    protected open val closeText: String
        get() = getLocalized(R.string.buttonClose)
    /**
     * The label is bound, so it reads closeText and closeButtonColor, which subclasses may
     * override.
     */
    protected val closeButton = vf.closeButton { handleClose() }.apply {
        text.bind { Text(closeText, fonts.bold16(closeButtonColor)) }
    }

    protected open val subscribeButtonText: String get() = subscribeButtonText(selected)

    /**
     * LIFETIME packages get the lifetime label, subscriptions with a free phase get the try label,
     * and everything else, null included, gets the plain subscribe label.
     */
    protected fun subscribeButtonText(p: Offer?): String {
        val pkg = p?.pkg
        when (pkg?.packageType) {
            PackageType.LIFETIME -> return getLocalized(R.string.buttonLifetimePremium)
            else -> {
                val subscription = p as? Offer.Subscription
                val option = subscription?.option
                val freePhase = option?.freePhase
                if (freePhase != null) {
                    return getLocalized(R.string.buttonTrySubscribe)
                }
                return getLocalized(R.string.buttonSubscribe)
            }
        }
    }

    /**
     * Shared completion point: showAndAwait suspends on it, and the first true or false passed in
     * becomes the paywall result.
     */
    protected val finisher = Finisher<Boolean>()
    protected val subscribeButton: Button by lazy {
        vf.roundedButton().apply {
            label.bind { subscribeButtonText }
            // The button stays disabled while no offer is selected.
            isEnabled.bind { selected != null }
        }.onClick { onSubscribeButtonClick() }
    }

    protected suspend fun onSubscribeButtonClick() {
        // Needs a selected offer. A false result finishes nothing, so the paywall stays open and
        // the user can try again.
        val purchased = Purchaser(session).purchase(selected!!, source, type, offeringId)
        if (purchased) {
            // Trophies unlocked by the purchase are shown before the paywall finishes.
            TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.premiumPurchased, false)
            finisher.finishWith(true)
        }
    }

    protected val restorePurchaseButton: Button by lazy {
        vf.clearButton(getLocalized(R.string.buttonRestorePurchase)) {
            // Only a successful restore closes the paywall; a failed one leaves it open.
            if (restorePurchases())
                finisher.finishWith(true)
        }.also { it.font %= KwitFont.secondaryInfo(KwitColors.primaryGreen) }
    }

    /**
     * Subclasses override this to tint the bullet text.
     */
    open val textColor: Color?
        get() = null

    protected open fun createBulletPoints(): BulletList {
        return BulletList(vf, { t.paywallBulletStyle(fonts.regular14.tinted(textColor)) }, getPaywallBullets(source).map { BulletList.Item(it, null, images.bulletHollow) })
    }

    protected val paywallLegalInfos: Label by lazy {
        vf.label()
            .multiline(true)(HGravity.HCENTER)
            .font { KwitFont.info(KwitColors.primaryMediumGrayAdaptive) }
            .markdownListener(KwitSpannedStringListener())
            .label(getLocalized(R.string.paywallLegalText).put("termsOfServicesEndpoint", LegalSection.TERMS_OF_USE.getUrl(app)).put("privacyPolicyEndpoint" to LegalSection.PRIVACY_POLICY.getUrl(app)))
    }

    /**
     * Lifetime packages give the lifetime subtitle; subscriptions with a free-phase duration give
     * the trial text, for example a count of 7 and its unit; all other offers give null.
     */
    protected val Offer.billingItemSubtitle: String?
        get() {
            val p = pkg.packageType == PackageType.LIFETIME
            return if (p) getLocalized(R.string.paywallLifetimeOfferSubtitle) else {
                (this as? Offer.Subscription)?.freePhaseDuration?.let {
                    getLocalized(R.string.paywallTrialTemplate).put(
                        "count" to locale.format(it.count),
                        "unit" to it.unitString,
                    )
                }
            }
        }

    suspend fun showAndAwait(transition: Transition = Transitions.coverVertical, target: KView? = display.root.content): Boolean {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#PAYWALL] Show paywall $this", null)
        // If the root already shows a paywall, this returns false at once without setup, analytics
        // or navigation, so paywalls never stack.
        if (display.root.content is Paywall)
            return false
        // Any exception from setup, navigation or the wait is shown as an error toast and counts
        // as false.
        val result = try {
            setupBeforeShowing()
            // Back finishes with false only while canGoBack is true; otherwise the press does
            // nothing here.
            onBackPressed {
                if (canGoBack)
                    finisher.finishWith(false)
            }
            KwitAppAnalytics.getInstance().logPaywallOpened(type, source, offeringId)
            display.root.navigate(this, transition)
            finisher.awaitFinish()
        } catch (e: Exception) {
            showErrorToast(e)
            false
        }
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#PAYWALL] Hide paywall $this", null)

        // The default target is the root content read when the call starts, before this view
        // replaces it, so the previous screen comes back; a null target skips this navigation.
        if (target != null) display.root.navigate(target, Transitions.revealVertical)
        if (result) showPremiumToast()
        return result
    }

    @Composable
    protected fun SubscribeButton(text: String) {
        // Compose variant of the subscribe button; the suspend purchase runs through
        // display.launchMain because onClick is not a suspend lambda.
        MaterialButton(
            onClick = { display.launchMain { onSubscribeButtonClick() } },
            modifier = Modifier.padding(top = Dp(ClearTheme.mediumMargin / PX.pixelsPerDP)),
            colors = ButtonDefaults.buttonColors(containerColor = KwitColors.primaryGreen),
        ) {
            MaterialText(
                text,
                textAlign = TextAlign.Center,
                style = fonts.bold16.JC + TextStyle(color = androidx.compose.ui.graphics.Color.White),
            )
        }
    }
}
