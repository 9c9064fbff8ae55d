/*
 * Shows a paywall offering a discounted introductory period on the yearly plan of one named
 * offering, with the regular monthly price of the default offering shown struck through for
 * contrast. The RevenueCat offerings are read once, when the object is built, and the prices and
 * the initial selection are taken from that snapshot. The Compose state `selected` feeds every
 * price and duration text. `realView` lays out `Header` above `SubscribeSection`.
 * `setupBeforeShowing` starts the welcome-offer countdown.
 */
package fr.evralix.android.ui.paywall

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.applib.jetpackcompose.localized
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.months
import fr.evralix.stdlib.years
import fr.evralix.stdlib.revenuecat.Offerings
import fr.evralix.stdlib.revenuecat.Subscription
import fr.evralix.stdlib.revenuecat.SubscriptionKey

class LuckyPaywall(
    session: UiUserSession, source: PaywallSource
) : Paywall(session, source) {

    override val type = PaywallType.luckyPaywall

    /**
     * Holds the current offerings, or null if there is no value or the result is a failure.
     * Property initializers run in declaration order, so this line must stay above
     * `normalOfferPrice` and `selected`, which read it.
     */
    private val offerings: Offerings? = app.rcat.offerings.value?.getOrNull()
    override val offeringId = "gex99centsFirstMonthOffer"

    /**
     * Gives the reference price: the monthly package of the "default" offering. It is null if that
     * package is missing.
     */
    val normalOfferPrice = offerings?.get(SubscriptionKey("default", 1.months))?.price

    /**
     * Starts on the yearly package of `offeringId`. Because it is held in Compose state, changing
     * it recomposes every text that reads it.
     */
    override var selected: Subscription? by mutableStateOf(offerings?.get(SubscriptionKey(offeringId, 1.years)))

    @Composable
    fun Header() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painterResource(R.drawable.picto_chrono), contentDescription = null)
            // Theme margins are pixel values, so dividing them by `pixelsPerDP` turns them into dp
            // before padding is applied.
            Text(getLocalized(R.string.gex99ctsTakeAdvantageOfOffer), Modifier.padding(top = (ClearTheme.stdVMargin / PX.pixelsPerDP).dp), style = fonts.bold16.jc)
            // Fills the "discountPeriod" placeholder with the formatted length of the introductory
            // period.
            Text(
                localized(R.string.gex99ctsOneMonthPremium, mapOf("discountPeriod" to selected?.introduction?.duration?.let { formatted(it) })),
                Modifier.padding(top = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp),
                color = Color(KwitPalette.kwitGreen.color.argb), textAlign = TextAlign.Center, style = fonts.bold30.jc
            )
            Text(
                buildAnnotatedString {
                    append(localized(R.string.gex99ctsOnlyFor, mapOf("price" to selected!!.introduction?.price?.let { formatted(it) })))
                    // Only the appended space and the regular price get the light gray
                    // strike-through style; the "only for" text before them keeps the default
                    // style.
                    withStyle(SpanStyle(color = Color(KwitPalette.lightGray.color.argb), textDecoration = TextDecoration.LineThrough)) {
                        append(" ")
                        append(normalOfferPrice?.let { formatted(it) }.toString())
                    }
                }, Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp), style = fonts.bold16.jc
            )
        }
    }

    @Composable
    fun SubscribeSection() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(getLocalized(R.string.gex99ctsOfferWillDisappear), style = fonts.regular14.jc)

            SubscribeButton(localized(R.string.buttonContinue))

            // Fills "introPrice" with the first-period price and "price" with the regular price of
            // the same selected package.
            Text(
                localized(
                    R.string.gex99ctsFrequencyDetail,
                    mapOf(
                        "introPrice" to selected?.introduction?.price?.let { formatted(it) },
                        "price" to selected?.price?.let { formatted(it) }
                    )
                ), Modifier.padding(top = (ClearTheme.mediumMargin / PX.pixelsPerDP).dp), style = fonts.bold12.jc
            )

            Text(
                localized(R.string.paywallKeepFreeVersion),
                Modifier
                    .padding(top = (ClearTheme.mediumMargin / PX.pixelsPerDP).dp)
                    .clickable { finisher.finishWith(false) },
                style = fonts.regular14.jc
            )
        }
    }

    override val realView: KView = run {
        // The cast throws ClassCastException if the session display is not an `AndroidDisplay`.
        val display = session.display as AndroidDisplay
        val content = @Composable {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp),
                Arrangement.SpaceAround, Alignment.CenterHorizontally
            ) {
                Header()
                SubscribeSection()
            }
        }
        ComposedCustomView(display, content).withThemeBackground()
    }


    override suspend fun setupBeforeShowing() {
        // Each time the paywall is about to be shown, the annual welcome-offer countdown is
        // started from the current instant.
        editor.startWelcomeOfferCountdown(WelcomeOffer.welcomeAnnually, Instant.now())
    }
}
