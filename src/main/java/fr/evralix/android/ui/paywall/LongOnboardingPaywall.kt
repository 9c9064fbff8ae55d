/*
 * Builds a scrolling onboarding paywall in Compose that the user cannot leave with back
 * navigation, made of header, current phase and motivation cards, feature bullets, a one-year
 * savings figure, a testimonial and the subscription picker. The current choice lives in a Compose
 * state object behind the inherited selected property, so a tap on a plan row re-renders the
 * checkmarks and the subscribe button label. Plans come from the loaded subscription offerings;
 * while they are missing, the picker area is skipped and only the legal text shows.
 */
package fr.evralix.android.ui.paywall

import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
import fr.evralix.app.i18n.toAmountString
import fr.evralix.app.i18n.getBillingPeriodKey
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.applib.jetpackcompose.localized
import fr.evralix.applib.jetpackcompose.ClickableMarkdownText
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.StatisticsHelper
import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.extensions.capitalizedAscii
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.months
import fr.evralix.stdlib.years
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.revenuecat.Subscription
import fr.evralix.stdlib.revenuecat.SubscriptionKey

class LongOnboardingPaywall(
	session: UiUserSession,
	source: PaywallSource,
	override val offeringId: String = session.model.classicPaywallOfferingId,
): Paywall(session, source) {
	/**
	 * Runs at construction, so the inherited canGoBack flag is already false before the view is
	 * built or shown.
	 */
	init {
		canGoBack = false
	}

	/**
	 * Starts on the 1-month plan of this offering, or null when offerings are not loaded or that
	 * key is absent; Subscribe later fills a null with the first plan. The offerings getter has no
	 * backing field, so reading it here works even though it is declared below.
	 */
	private val selectedState = mutableStateOf(offerings?.get(SubscriptionKey(offeringId, 1.months))) // state variable used to force re-rendering ui
	/**
	 * Reads and writes go through selectedState, so any composable reading selected recomposes
	 * when a cell click or the SideEffect changes it.
	 */
	override var selected: Subscription?
		get() = selectedState.value
		set(value) { selectedState.value = value }

	/**
	 * Null both while offerings are still loading and when loading ended in failure, since
	 * getOrNull turns a failed result into null.
	 */
	private val offerings get() = app.rcat.offerings.value?.getOrNull()

	override val type = PaywallType.noMoreFree

	override suspend fun setupBeforeShowing() {}

	/**
	 * Recomputed on every read, so each recomposition of MoneySavings uses a fresh one-year window
	 * from the current time. The !! throws if the model has no currency code.
	 */
	private val savedMoneyAfterOneYear: String
		get() {
			val now = ZonedDateTime.now()
			val savings = StatisticsHelper.calculateSavings(model, now.instant, now.plus(1.years).instant)
			return savings.toAmountString(model.currencyCode!!, 0, 0)
		}

	/**
	 * Only the preparation phase gets its own image; every other phase id falls back to the action
	 * phase image.
	 */
	fun getNoMoreFreePaywallPhaseDrawable(phase: CPPhase.Id) = when(phase) {
		CPPhase.Id.preparation -> R.drawable.preperationphase
		else -> R.drawable.actionphase
	}

	/**
	 * The when has no else branch, so adding a ReasonToChange value stops compilation until it is
	 * mapped here.
	 */
	fun getNoMoreFreePaywallMainMotivationDrawable(mainMotivation: ReasonToChange) = when(mainMotivation) {
		ReasonToChange.health    -> R.drawable.heartreason
		ReasonToChange.family    -> R.drawable.familyreason
		ReasonToChange.wellbeing -> R.drawable.wellbeingreason
		ReasonToChange.money     -> R.drawable.moneyreason
		ReasonToChange.baby      -> R.drawable.babyreason
		ReasonToChange.freedom   -> R.drawable.freedomreason
	}

	/**
	 * Section order in the Column is the on-screen order. Pixel margins are turned into dp by
	 * dividing by pixelsPerDP; for example, a 32 px margin at 2 px per dp gives 16.dp.
	 * withThemeBackground is cast back to ComposedCustomView to satisfy the realView type.
	 */
	override val realView: ComposedCustomView = ComposedCustomView(session.display as AndroidDisplay, {
		Column(modifier = Modifier
			.fillMaxWidth()
			.verticalScroll(rememberScrollState())
			.padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
			Header()
			CurrentDescription()
			FeaturesDescription()
			MoneySavings()
			Testimonial()
			Subscribe()
		}
	}).withThemeBackground() as ComposedCustomView

	@Composable private fun Header() {
		Image(painterResource(R.drawable.shootingstar), "Shootingstar", modifier = Modifier.size(200.dp))
		val displayName = model.displayName
		// assertionFailed only reports the null; there is no early return, so the header text is
		// still built with the null value.
		if (displayName == null) {
			assertionFailed(NullPointerException("Display name should not be null here"))
		}
		Text(
			text = localized(R.string.noMoreFreePaywallHeader, "username" to displayName),
			modifier = Modifier.padding(start = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp, top = (ClearTheme.largeMargin / PX.pixelsPerDP).dp, end = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp),
			textAlign = TextAlign.Center,
			style = fonts.header.jc
		)
	}

	@Composable private fun CurrentDescription() {
		Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
			Text(text = localized(R.string.noMoreFreePaywallCurrentDescriptionHeader), modifier = Modifier.padding(top = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp), style = fonts.subheader.jc)
			// The description string key is the prefix plus the phase id name run through
			// capitalizedAscii, so each phase needs a matching key.
			PaywallCard(imageId = getNoMoreFreePaywallPhaseDrawable(model.currentPhaseId), header = localized(R.string.noMoreFreePaywallMyGoal), content = "noMoreFreePaywallPhaseDesc${model.currentPhaseId.name.capitalizedAscii}".localized)
			// A missing reasonToChange falls back to baby for both the image and the text, so the
			// two always describe the same reason.
			PaywallCard(imageId = (model.reasonToChange ?: ReasonToChange.baby).imageIdSimple, header = localized(R.string.noMoreFreePaywallMainMotivation), content = (model.reasonToChange ?: ReasonToChange.baby).getString())
		}
	}


	@Composable private fun PaywallCard(imageId: Int, header: AnnotatedString, content: String) {
		Card(
			modifier = Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp),
			colors = CardDefaults.cardColors(containerColor = Color(c.cardFill.argb)), // Set the background color using containerColor
			elevation = CardDefaults.cardElevation(defaultElevation = 1.dp) // Optionally, set the card elevation
		) {
			Row(
				modifier = Modifier.padding(16.dp),
				horizontalArrangement = Arrangement.spacedBy(16.dp),
				verticalAlignment = Alignment.CenterVertically
			) {
				Image(painterResource(imageId), contentDescription = null, modifier = Modifier.size(50.dp))
				Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
					Text(text = header, style = fonts.bold16.jc)
					Text(text = content, style = fonts.regular16.jc)
				}
			}
		}
	}

	@Composable private fun FeaturesDescription() {
		Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
			Text(text = localized(R.string.noMoreFreePaywallFeaturesHeader), style = fonts.subheader.jc)
			Text(text = localized(R.string.noMoreFreePaywallFeaturesSubHeader), style = fonts.regular16.jc)

			// Feature keys are numbered 1 to 5; showing another feature needs both a new string
			// key and a wider range.
			Column(modifier = Modifier.padding(top = 32.dp), verticalArrangement = Arrangement.spacedBy(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
				(1..5).forEach { i ->
					PaywallBulletPoint(localized("noMoreFreePaywallFeature$i"))
				}
			}
		}
	}

	@Composable private fun PaywallBulletPoint(string: AnnotatedString) {
		Row(modifier = Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp), verticalAlignment = Alignment.Top) {
			Image(
				painterResource(R.drawable.ic_checkbox_ok),
				contentDescription = null,
				modifier = Modifier
					.padding(end = 10.dp)
					.size(20.dp),
				colorFilter = ColorFilter.tint(Color(c.primary.argb))
			)
			Text(text = string, style = fonts.regular16.jc)
		}
	}

	@Composable private fun MoneySavings() {
		Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
			Text(text = localized(R.string.noMoreFreePaywallMoneySavingsHeader), modifier = Modifier.padding(top = 64.dp), style = fonts.subheader.jc, textAlign = TextAlign.Center)
			Card(
				modifier = Modifier.fillMaxWidth(),
				colors = CardDefaults.cardColors(containerColor = Color(c.cardFill.argb)), // Set the background color using containerColor
				elevation = CardDefaults.cardElevation(defaultElevation = 1.dp) // Optionally, set the card elevation
			) {
				Column(
					modifier = Modifier
						.padding(16.dp)
						.fillMaxWidth(),
					verticalArrangement = Arrangement.spacedBy(8.dp),
					horizontalAlignment = Alignment.CenterHorizontally
				) {
					Image(painterResource(R.drawable.budgetselected), null, modifier = Modifier.size(50.dp))
					Text(text = localized(R.string.noMoreFreePaywallMoneySavingsLabel), style = fonts.regular16.jc)
					// Reads the computed getter, so the amount covers one year starting from the
					// moment of this composition.
					Text(text = savedMoneyAfterOneYear, style = fonts.bold30.jc)
					Text(text = localized(R.string.noMoreFreePaywallMoneySavingsPeriod), style = fonts.bold16.jc)
				}
			}
		}
	}

	@Composable private fun Testimonial() {
		Column(
			modifier = Modifier.padding(vertical = 32.dp),
			verticalArrangement = Arrangement.spacedBy(16.dp),
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			Text(
				text = localized(R.string.noMoreFreePaywallRating),
				modifier = Modifier.padding(bottom = 16.dp),
				textAlign = TextAlign.Center,
				style = fonts.regular16.jc
			)

			Column(
				verticalArrangement = Arrangement.spacedBy(8.dp),
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Image(
					painterResource(R.drawable.louisa_testimonial),
					contentDescription = "Jane",
					modifier = Modifier
						.clip(shape = RoundedCornerShape(35.dp))
						.size(70.dp),
				)
				Text(text = localized(R.string.noMoreFreePaywallTestimonialAuthor), style = fonts.regular16.jc)
				Text(text = localized(R.string.noMoreFreePaywallTestimonialAuthorSmokeFreePeriod), style = fonts.bold16.jc)
				Row(
					horizontalArrangement = Arrangement.spacedBy(10.dp),
					verticalAlignment = Alignment.Top
				) {
					// Always draws five outlined stars, regardless of any rating value.
					repeat(5) {
						Image(
							painterResource(R.drawable.rating_star_outlined),
							contentDescription = null
						)
					}
				}
			}
			Text(
				text = localized(R.string.noMoreFreePaywallTestimonialText),
				style = fonts.regular16.jc.copy(lineHeight = 20.sp)
			)
		}
	}

	@Composable private fun Subscribe() {
		Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
			// Looks the offering up by its id alone, unlike the initial selection, which uses a
			// key of id plus period.
			val offering = offerings?.get(offeringId)
			val selection = offering?.subs

			// SideEffect runs after each committed composition; when nothing is selected yet and
			// plans exist, it picks the first one. Writing the state then triggers one more
			// recomposition that shows its checkmark and button label.
			SideEffect {
				if (selected == null && !selection.isNullOrEmpty()) {
					selected = selection.first()
				}
			}
			// Without a loaded offering, or without plans in it, no plan rows, subscribe button or
			// footer are shown, but the legal text below still is.
			offering?.subs?.let {
				LongOnboardingOfferArea(it)
			}
			PaywallLegalInfosView(Modifier.padding(vertical = 16.dp))
		}
	}

	/**
	 * The parameter named offerings hides the class property of the same name inside this
	 * function.
	 */
	@Composable private fun LongOnboardingOfferArea(offerings: List<Subscription>) {
		Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
			Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
				offerings.forEach { offering ->
					ClassicPaywallViewCell(offering)
				}
			}
			// The button label follows the current selection, which may still be null on the first
			// composition before the SideEffect runs.
			SubscribeButton(subscribeButtonText(selected))
			Footer()
		}
	}

	@Composable private fun Footer() {
		Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
			Spacer(Modifier.height(16.dp))
			Text(
				text = localized(R.string.paywallKeepFreeVersion),
				modifier = Modifier.clickable {
					// The click only launches the keep-free action on the display's main
					// dispatcher and returns at once.
					display launchMain keepFreeVersionAction(this@LongOnboardingPaywall)
				},
				style = fonts.regular14Secondary.jc
			)
			Text(text = localized(R.string.noMoreFreePaywallSubscriptionInfos, Pair("email", "support@company.example")), textAlign = TextAlign.Start, style = fonts.bold14.jc)
		}
	}
	@Composable private fun ClassicPaywallViewCell(offering: Subscription) {
		Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.clickable {
						// Tapping anywhere on the row makes this plan the selection, which
						// recomposes every cell and the subscribe button.
						selected = offering
					},
				horizontalArrangement = Arrangement.SpaceBetween,
				verticalAlignment = Alignment.CenterVertically
			) {
				Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
					Text(
						text = localized(R.string.paywallPriceTemplate, "price" to offering.price.formatted(), "period" to offering.duration.getBillingPeriodKey(), "savings" to ""),
						style = fonts.regular16.jc
					)
					// The subtitle line is drawn only when the plan supplies one.
					offering.getBillingItemSubtitle()?.let {
						Text(
							text = it,
							modifier = Modifier.padding(end = (ClearTheme.stdHMargin / PX.pixelsPerDP).dp),
							style = fonts.regular14(c.primary).jc
						)
					}
				}
				Spacer(Modifier)
				// Uses ==, so the checkmark follows Subscription equality, not reference identity.
				val selectedIcon = if (selected == offering) {
					R.drawable.ic_checkbox_ok
				} else {
					R.drawable.ic_checkbox_non
				}
				Image(painterResource(id = selectedIcon), contentDescription = "", Modifier.size(30.dp))
			}
			Divider()
		}
	}

	@Composable private fun PaywallLegalInfosView(modifier: Modifier) {
		ClickableMarkdownText(
			markdownText = localized(R.string.paywallLegalText),
			modifier = modifier,
			style = fonts.regular14.jc,
			onClick = { url -> display launchMain openLegalSection(this@LongOnboardingPaywall, if (url == "termsOfServicesEndpoint") LegalSection.TERMS_OF_USE else LegalSection.PRIVACY_POLICY) }
		)
	}
}
