/*
 * Shows a paywall for a discounted introductory subscription offer as a Compose view. At
 * construction it reads the cached RevenueCat offerings once. From them it takes the annual
 * package of its own offering as the selected subscription, and the monthly package of the
 * "default" offering as a reference price. Header and SubscribeSection read these values and are
 * stacked inside realView. setupBeforeShowing starts the welcome-offer countdown before display.
 */
package fr.evralix.android.ui.paywall

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.facades.Offer
import fr.evralix.applib.facades.duration
import fr.evralix.applib.facades.getOfferOrNull
import fr.evralix.applib.facades.toMoney
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.applib.jetpackcompose.localized
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.revenuecat.OfferKey

class Gex99CentsPaywall(session: UiUserSession, source: PaywallSource): Paywall(session, source) {
	/**
	 * Read once from the current value. If offerings are not loaded or failed, getOrNull leaves
	 * this null, and so are the selected offer and the reference price.
	 */
	private val offerings: Offerings? = app.rcat.offerings.value?.getOrNull()

	override val offeringId: String = "gex99centsFirstMonthOffer"

	/**
	 * Backed by mutableStateOf, so composables that read selected recompose when it is reassigned.
	 * The lookup also passes free-trial eligibility, and the result is null if the package or
	 * subscription is missing.
	 */
	override var selected: Offer.Subscription? by mutableStateOf(offerings?.getOfferOrNull(OfferKey(offeringId, PackageType.ANNUAL), app.rcat.isEligibleToFreeTrial())?.asSubscription)

	override val type = PaywallType.luckyPaywall

	/**
	 * Full price of the default monthly package, shown struck through as the normal price. It is
	 * plain data, not state, so it does not trigger recomposition.
	 */
	val normalOfferPrice = offerings?.getOfferOrNull(OfferKey("default", PackageType.MONTHLY), app.rcat.isEligibleToFreeTrial())?.fullPrice

	override suspend fun setupBeforeShowing() {
		// Called before each showing and restarts the annual welcome-offer countdown from the
		// current instant.
		editor.startWelcomeOfferCountdown(WelcomeOffer.welcomeAnnually, Instant.now())
	}

	@Composable
	fun Header() {
		Column(horizontalAlignment = Alignment.CenterHorizontally){
			Image(painter = painterResource(R.drawable.picto_chrono), contentDescription = null)
			Text(
				text = R.string.gex99ctsTakeAdvantageOfOffer.localized,
				modifier = Modifier.padding(top = (ClearTheme.stdVMargin / PX.pixelsPerDP).dp),
				style = fonts.bold16.jc
			)
			Text(
				text = localized(R.string.gex99ctsOneMonthPremium, "discountPeriod" to selected?.option?.introPhase?.duration?.formatted()),
				modifier = Modifier.padding(top = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp),
				color = Color(KwitPalette.kwitGreen.color.argb),
				textAlign = TextAlign.Center,
				style = fonts.bold30.jc
			)
			// Header expects selected to be set when it composes. A missing intro price only
			// leaves the price placeholder null.
			val price = selected!!.introPrice?.let(::formatted)
			val offerText = buildAnnotatedString {
				append(localized(R.string.gex99ctsOnlyFor, "price" to price))
				// Only the space and the reference price fall inside this gray line-through span,
				// so the offer sentence before it stays unstyled.
				withStyle(SpanStyle(
					color = Color(KwitPalette.lightGray.color.argb),
					textDecoration = TextDecoration.LineThrough
				)) {
					append(" ")
					append(normalOfferPrice?.let(::formatted).toString())
				}
			}
			Text(offerText, modifier = Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp), style = fonts.bold16.jc)
		}
	}

	@Composable
	fun SubscribeSection() {
		Column(horizontalAlignment = Alignment.CenterHorizontally) {
			Text(text = R.string.gex99ctsOfferWillDisappear.localized, style = fonts.regular14.jc)
			SubscribeButton(R.string.buttonContinue.localized)
			val introPrice = selected?.introPrice?.let(::formatted)
			val price = selected?.fullPrice?.let(::formatted)
			// Both placeholders come from the selected subscription: its intro price and its full
			// price.
			Text(localized(R.string.gex99ctsFrequencyDetail,
				"introPrice" to introPrice,
				"price" to price
			), modifier = Modifier.padding(top = (ClearTheme.mediumMargin / PX.pixelsPerDP).dp), style = fonts.bold12.jc)
			Text(localized(R.string.paywallKeepFreeVersion),
				modifier = Modifier.padding(top = (ClearTheme.mediumMargin / PX.pixelsPerDP).dp)
					.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {finisher.finishWith(false)}),
				style = fonts.regular14.jc)
		}
	}

	/**
	 * Wraps the Compose layout in a custom view for the session display, which must be an
	 * AndroidDisplay for the cast, and then applies the theme background.
	 */
	override val realView: KView = (ComposedCustomView(session.display as AndroidDisplay, {
		Column(
			modifier = Modifier.fillMaxSize().padding(all = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp),
			verticalArrangement = Arrangement.SpaceAround,
			horizontalAlignment = Alignment.CenterHorizontally
		)
		{
			Header()
			SubscribeSection()
		}
	})).withThemeBackground()
}
