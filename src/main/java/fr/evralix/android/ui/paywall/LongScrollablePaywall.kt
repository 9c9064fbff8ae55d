/*
 * Builds a vertically scrolling subscription paywall in Jetpack Compose, used in two modes chosen
 * by isNoMoreFree. The content column stacks six section composables from top to bottom. The
 * mutable `selected` property is state shared across the screen: it gets a one-month preselection
 * at construction, and the billing rows and the billing preselection effect can overwrite it. The
 * price text and the checkbox images read it. The offerings and the one-year savings figure are
 * read once when the object is built, and going back is switched off in init.
 */
package fr.evralix.android.ui.paywall

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
import fr.evralix.app.i18n.billingPeriodKey
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.jetpackcompose.ClickableMarkdownText
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.applib.jetpackcompose.localized
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.months
import fr.evralix.stdlib.years
import fr.evralix.stdlib.extensions.capitalizedAscii
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.revenuecat.Subscription
import fr.evralix.stdlib.revenuecat.SubscriptionKey

/**
 * isNoMoreFree decides three things: which offering id is used, whether the subscribe area shows a
 * single monthly price or a list of billing rows, and whether the keep-free link appears.
 */
class LongScrollablePaywall(session: UiUserSession, source: PaywallSource, val isNoMoreFree: Boolean) : Paywall(session, source) {
    init {
        // Back navigation is disabled, so the only exit this class provides itself is the
        // keep-free link, and that link is only shown when isNoMoreFree is false.
        canGoBack = false
    }

    /**
     * This getter returns the same constant whatever isNoMoreFree holds, so both modes report one
     * paywall type.
     */
    override val type: PaywallType get() = PaywallType.noMoreFree

    /**
     * Read once at construction and never refreshed. It is null when the offerings value is null
     * or holds a failure, because getOrNull turns a failure into null.
     */
    private val offerings = app.rcat.offerings.value?.getOrNull()

    /**
     * The initial selection is the subscription stored under offeringId with a one-month duration,
     * or null if the offerings or that key are missing. Wrapping it in mutableStateOf makes every
     * composable that reads `selected` recompose when it is reassigned. offeringId can be used
     * here because it only depends on the constructor property isNoMoreFree.
     */
    override var selected: Subscription? by run {
        val offering = offerings?.get(SubscriptionKey(offeringId, 1.months))
        mutableStateOf(offering)
    }

    /**
     * Computed once: the model's saved money at the instant one year from now, formatted with the
     * flags false and true. A null result is later shown as an empty string, and the savings card
     * is still drawn.
     */
    private val savedMoneyAfterOneYear = model.savedMoneyAt((ZonedDateTime.now() + 1.years).instant)?.formatted(false, true)


    /**
     * Nothing has to be loaded first, because the offerings and the savings figure are already
     * taken in the property initializers.
     */
    override suspend fun setupBeforeShowing() { }

    /**
     * Theme margins are in pixels and are divided by PX.pixelsPerDP to get dp. For example, a
     * 32-pixel margin at 2 pixels per dp becomes 16.dp. The same conversion is repeated throughout
     * this file.
     */
    override val realView: ComposedCustomView = ComposedCustomView(session.display as AndroidDisplay) {
        Column(
                modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp),
                horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The call order here is the order of the sections on screen, ending with the
            // subscribe controls at the bottom of the scroll.
            HeaderSection()
            CurrentStatusSection()
            FeaturesSection()
            MoneySavingsSection()
            ReviewSection()
            SubscribeSection()
        }
    }

    @Composable
    fun HeaderSection() {
        Image(
                painter = painterResource(id = R.drawable.shootingstar),
                contentDescription = "Shootingstar",
                modifier = Modifier.size(120.dp)
        )
        // The name is checked before it goes into the header's "username" placeholder, and
        // assertionFailed flags a null name.
        val displayName = model.displayName
        if (displayName == null) assertionFailed("Display name should not be null here")
        Text(
                text = localized(R.string.noMoreFreePaywallHeader, mapOf("username" to displayName)),
                modifier = Modifier.padding(
                        start = ((ClearTheme.defaultMargin/PX.pixelsPerDP).dp),
                        top = ((ClearTheme.largeMargin/PX.pixelsPerDP).dp),
                        end = ((ClearTheme.defaultMargin/PX.pixelsPerDP).dp),
                ),
                textAlign = TextAlign.Center,
                style = fonts.header.jc
        )
    }

    @Composable
    fun CurrentStatusSection() {
        Text(
                text = localized(R.string.noMoreFreePaywallCurrentDescriptionHeader),
                modifier = Modifier.padding(top = (ClearTheme.defaultMargin/PX.pixelsPerDP).dp),
                style = fonts.subheader.jc
        )
        // The description key is built from the phase name with its first ASCII letter
        // capitalized. For example, the preparation phase gives
        // "noMoreFreePaywallPhaseDescPreparation", so every phase needs a string resource under a
        // key of that shape.
        CardItem(
                imageId = getNoMoreFreePaywallPhaseDrawable(model.currentPhaseId),
                header = localized(R.string.noMoreFreePaywallMyGoal),
                content = localized("noMoreFreePaywallPhaseDesc" + model.currentPhaseId.name.capitalizedAscii)
        )
        // When the model has no reason to change, both the icon and the text fall back to the baby
        // reason, so the card is never left empty.
        CardItem(
                imageId = getNoMoreFreePaywallMainMotivationDrawable(model.reasonToChange ?: ReasonToChange.baby),
                header = localized(R.string.noMoreFreePaywallMainMotivation),
                content = string(model.reasonToChange ?: ReasonToChange.baby)
        )

    }


    /**
     * The when is used as an expression over the enum, so it must be exhaustive. A new
     * ReasonToChange value will not compile until it is given a drawable here.
     */
    fun getNoMoreFreePaywallMainMotivationDrawable(mainMotivation: ReasonToChange) : Int {
        return when (mainMotivation) {
            ReasonToChange.health -> R.drawable.heartreason
            ReasonToChange.family -> R.drawable.familyreason
            ReasonToChange.wellbeing -> R.drawable.wellbeingreason
            ReasonToChange.money -> R.drawable.moneyreason
            ReasonToChange.baby -> R.drawable.babyreason
            ReasonToChange.freedom -> R.drawable.freedomreason
        }
    }

    /**
     * Only the preparation phase has its own image. Every other phase id shows the action-phase
     * drawable.
     */
    fun getNoMoreFreePaywallPhaseDrawable(phase: CPPhase.Id) = if (phase == CPPhase.Id.preparation) R.drawable.preperationphase else R.drawable.actionphase


    /**
     * A card with a 40dp icon on the left, then a bold header above the regular content text.
     * CurrentStatusSection uses it for both status cards.
     */
    @Composable
    fun CardItem(@DrawableRes imageId: Int, header: AnnotatedString, content: AnnotatedString) {
        val cardColors = CardDefaults.cardColors(containerColor = Color(c.cardFill.argb))
        val cardElevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        Card(
                modifier = Modifier.padding(top = ((ClearTheme.smallMargin/PX.pixelsPerDP).dp)),
                colors = cardColors,
                elevation = cardElevation
        ) {
            Row(
                    modifier = Modifier.padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                        painter = painterResource(id = imageId),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 10.dp).size(40.dp)
                )
                Column {
                    Text(
                            text = header,
                            style = fonts.bold16.jc
                    )
                    Text(
                            text = content,
                            style = fonts.regular16.jc
                    )
                }
            }
        }
    }

    @Composable
    fun FeaturesSection() {
        Text(
                text = localized(R.string.noMoreFreePaywallFeaturesHeader),
                modifier = Modifier.padding(top = (ClearTheme.largerMargin/PX.pixelsPerDP).dp),
                style = fonts.subheader.jc
        )
        Text(
                text = localized(R.string.noMoreFreePaywallFeaturesSubHeader),
                modifier = Modifier.padding(
                        top = (ClearTheme.smallMargin/PX.pixelsPerDP).dp,
                        bottom = (ClearTheme.defaultMargin/PX.pixelsPerDP).dp,
                ),
                style = fonts.regular16.jc
        )
        // The keys are built as noMoreFreePaywallFeature1 to noMoreFreePaywallFeature5. If the
        // range changes, a matching string resource must exist for each number.
        for (i in 1..5) {
            FeatureListItem(localized("noMoreFreePaywallFeature$i"))
        }
    }

    @Composable
    fun FeatureListItem(content: AnnotatedString) {
        Row(
                modifier = Modifier.padding(top = (ClearTheme.smallMargin/PX.pixelsPerDP).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
        ) {
            // The checkmark icon is tinted with the theme's primary color rather than shown in the
            // drawable's own colors.
            Image(
                    painter = painterResource(id = R.drawable.ic_checkbox_ok),
                    contentDescription = "Starbadge",
                    modifier = Modifier.padding(end = 10.dp).size(20.dp),
                    colorFilter = ColorFilter.tint(Color(c.primary.argb))
            )
            Text(
                    text = content,
                    style = fonts.regular16.jc
            )
        }
    }


    /**
     * Shows the header and a centered card: an icon, a label, the one-year savings figure in a
     * large bold font, and a period caption under it.
     */
    @Composable
    fun MoneySavingsSection() {
        Text(
                text = localized(R.string.noMoreFreePaywallMoneySavingsHeader),
                modifier = Modifier.padding(top = (ClearTheme.largerMargin/PX.pixelsPerDP).dp),
                textAlign = TextAlign.Center,
                style = fonts.subheader.jc
        )
        val cardColors = CardDefaults.cardColors(containerColor = Color(c.cardFill.argb))
        val cardElevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        Card(
                modifier = Modifier.padding(top = (ClearTheme.smallMargin/PX.pixelsPerDP).dp),
                colors = cardColors,
                elevation = cardElevation
        ) {
            Column(
                    modifier = Modifier.padding(10.dp).fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                        painter = painterResource(id = R.drawable.budgetselected),
                        contentDescription = "Budgetselected",
                        modifier = Modifier.size(40.dp)
                )
                Text(
                        text = localized(R.string.noMoreFreePaywallMoneySavingsLabel),
                        style = fonts.regular16.jc
                )
                Text(
                        text = savedMoneyAfterOneYear ?: "",
                        style = fonts.bold30.jc
                )
                Text(
                        text = localized(R.string.noMoreFreePaywallMoneySavingsPeriod),
                        style = fonts.bold16.jc
                )
            }
        }
    }

    @Composable
    fun ReviewSection() {
        Text(
                text = localized(R.string.noMoreFreePaywallRating),
                modifier = Modifier.padding(top = (ClearTheme.largeMargin/PX.pixelsPerDP).dp),
                textAlign = TextAlign.Center,
                style = fonts.regular16.jc
        )
        Image(
                painter = painterResource(id = R.drawable.louisa_testimonial),
                contentDescription = "Alex testimonial",
                modifier = Modifier
                        .padding(top = (ClearTheme.defaultMargin/PX.pixelsPerDP).dp)
                        .clip(RoundedCornerShape(30.dp))
                        .size(60.dp)
        )
        Text(
                text = localized(R.string.noMoreFreePaywallTestimonialAuthor),
                modifier = Modifier.padding(top = (ClearTheme.tinyMargin/PX.pixelsPerDP).dp),
                style = fonts.regular16.jc
        )
        Text(
                text = localized(R.string.noMoreFreePaywallTestimonialAuthorSmokeFreePeriod),
                modifier = Modifier.padding(top = (ClearTheme.tinyMargin/PX.pixelsPerDP).dp),
                style = fonts.bold16.jc
        )
        // Five identical outlined star images are drawn side by side. The count is fixed by the
        // loop and does not come from any rating value.
        Row(
                modifier = Modifier.padding(top = (ClearTheme.tinyMargin/PX.pixelsPerDP).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
        ) {
            for (i in 1..5) {
                Image(
                        painter = painterResource(id = R.drawable.rating_star_outlined),
                        contentDescription = "Rating star",
                        modifier = Modifier.padding(horizontal = 2.dp).size(20.dp)
                )
            }
        }
        Text(
                text = localized(R.string.noMoreFreePaywallTestimonialText),
                modifier = Modifier.padding(top = (ClearTheme.defaultMargin/PX.pixelsPerDP).dp),
                style = fonts.regular16.jc
        )
    }

    /**
     * Returns "noMoreFreeClassic" when isNoMoreFree is true and "gexLongOnboarding" otherwise. The
     * same id serves as the key for the initial one-month selection and for the offering whose
     * subscriptions BillingSection lists.
     */
    override val offeringId: String get() = when {
        isNoMoreFree -> "noMoreFreeClassic"
        else         -> "gexLongOnboarding"
    }

    @Composable
    fun BillingRow(sub: Subscription) {
        // Tapping anywhere on the row assigns `selected`. That recomposes every row, so only the
        // row whose subscription equals the selection shows the checked box.
        Row(
                modifier = Modifier.clickable(onClick = {selected = sub}).fillMaxWidth().padding(top = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The savings placeholder is always filled with an empty string, so the row shows only
            // the price and the billing period.
            Text(
                    text = localized(R.string.paywallPriceTemplate, mapOf("price" to sub.price.formatted(), "period" to sub.duration.billingPeriodKey, "savings" to "")),
                    modifier = Modifier.padding(end = ((ClearTheme.stdHMargin/PX.pixelsPerDP).dp)),
                    )
            Image(
                    painter = painterResource(id = if (selected == sub) R.drawable.ic_checkbox_ok else R.drawable.ic_checkbox_non),
                    contentDescription = "",
            )
        }
        Divider(modifier = Modifier.padding(top = 5.dp))
    }

    /**
     * Lists one clickable billing row per subscription. A null list draws no rows.
     */
    @Composable
    fun BillingSection(subs: List<Subscription>?) {
        // Preselects the first subscription of the offering
        LaunchedEffect(subs) { selected = subs?.firstOrNull() }
        Column(
                modifier = Modifier.padding(top = 10.dp),
                horizontalAlignment = Alignment.Start,
        ) {
            subs?.forEach {sub ->
                BillingRow(sub)
            }
        }
    }

    @Composable
    fun SubscribeSection() {
        when {
            // In this branch BillingSection is never composed, so `selected` keeps the one-month
            // subscription chosen at construction. For example, a formatted price of "4.99 €" is
            // shown as "4.99 €/" followed by the localized word for month. With no selection the
            // text is empty.
            isNoMoreFree -> {
                val price = selected?.price?.formatted()?.let { it + "/" + R.string.commonMonth.localized } ?: ""
                Text(
                        text = price,
                        modifier = Modifier.padding(top = (ClearTheme.largeMargin/PX.pixelsPerDP).dp),
                        style = fonts.bold16.jc
                )
                Text(
                        text = localized(R.string.noMoreFreePaywallSubscriptionPriceComparison),
                        modifier = Modifier.padding(top = (ClearTheme.smallMargin/PX.pixelsPerDP).dp),
                        textAlign = TextAlign.Center,
                        style = fonts.bold14.jc
                )
            }
            else -> {
                // The subscriptions come from the offering stored under offeringId, and a missing
                // offering passes null to BillingSection.
                BillingSection(offerings?.get(offeringId)?.subs)
            }
        }
        SubscribeButton(localized(R.string.buttonSubscribe))
        // The keep-free link only exists in the onboarding mode. Tapping it ends the paywall
        // through the finisher with the value true.
        if (!isNoMoreFree) {
            Text(
                    modifier = Modifier.clickable { finisher.finishWith(true) },
                    text = localized(R.string.paywallKeepFreeVersion),
            )
        }
        // The subscription info string gets a contact address through its "email" placeholder.
        Text(
                text = localized(R.string.noMoreFreePaywallSubscriptionInfos, mapOf("email" to "contact@mail.example")),
                modifier = Modifier.padding(top = (ClearTheme.largeMargin/PX.pixelsPerDP).dp),
                style = fonts.bold14.jc
        )
        // The legal text is markdown whose links are intercepted. Only the exact url
        // "termsOfServicesEndpoint" opens the terms of use, and any other link opens the privacy
        // policy. The section is opened through display.launchMain rather than directly inside the
        // click callback.
        ClickableMarkdownText(
                text = localized(R.string.paywallLegalText),
                style = fonts.regular14.jc,
                onUrlClick = { url ->
                    val section = when(url) {
                        "termsOfServicesEndpoint" -> LegalSection.TERMS_OF_USE
                        else -> LegalSection.PRIVACY_POLICY
                    }
                    display.launchMain { openLegalSection(section) }
                },
        )
    }

}
