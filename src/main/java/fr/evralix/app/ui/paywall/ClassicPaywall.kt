package fr.evralix.app.ui.paywall

import com.revenuecat.purchases.Offerings
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.getUnitString
import fr.evralix.app.i18n.internalError
import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.facades.Offer.Subscription
import fr.evralix.applib.facades.duration
import fr.evralix.applib.facades.getOffers
import fr.evralix.applib.onClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.PremiumOffer
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.sp
import fr.evralix.stdlib.extensions.bold
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.revenuecat.AppStoreException
import fr.evralix.stdlib.ui.HGravity

/**
 * The classic paywall: the default offering's subscriptions, longest first. With canClose false,
 * back does not close it.
 */
open class ClassicPaywall(session: UiUserSession, source: PaywallSource, canClose: Boolean = true): Paywall(session, source) {
    init {
        canGoBack = canClose
    }
    override val type: PaywallType get() = PaywallType.classic
    override val offeringId: String? get() = null

    inner class BillingSections(val subs: List<Subscription>): ProxyKView {
        /**
         * subs must not be empty, or first() throws. The first entry starts selected, which after
         * buildLoadedSection's sort is the longest duration.
         */
        val selected = Var(subs.first())
        val billingSections = subs.associateWith { subscription ->
            val label = vf.label()(HGravity.LEFT).multiline(true).text {
                val price = bold(subscription.fullPrice.formatted())
                val str = strings.paywallPriceTemplate(strings.getBillingPeriod(subscription.pkg.duration!!), price, "")
                Text(str.toString(), fonts.regular16)
            }
            // The trial line appears only when the offer has a free phase.
            val trialLabel = subscription.freePhaseDuration?.let { trialDuration ->
                vf.label()(HGravity.LEFT).text {
                    Text(strings.paywallTrialTemplate(locale.format(trialDuration.count), getUnitString(trialDuration)), fonts.regular14Secondary(c.primary))
                }
            }
            val checkbox = vf.image {
                // The image depends on selected, so only the chosen row shows the "yes" checkbox.
                if (selected.get() == subscription) images.greenRoundCheckboxYes else images.greenRoundCheckboxNo
            }
            val separator = vf.separator()
            val labels = vf.layoutView {
                val labelPos = _internalGetOrPutPositioner(label)
                labelPos.width = xmax!!
                _internalFinishAt(labelPos)
                if (trialLabel != null) {
                    val trialPos = _internalGetOrPutPositioner(trialLabel)
                    trialPos.top += Theme.smallMargin
                    trialPos.width = xmax!!
                    _internalFinishAt(trialPos)
                }
            }
            // Tapping anywhere in the row selects its subscription.
            vf.layoutView {
                // Checkbox sits at the right edge, labels fill the space before it
                val checkboxLeft = xmax!! - checkbox.intrinsicWidth!! - Theme.stdHMargin
                val labelsPos = _internalGetOrPutPositioner(labels)
                labelsPos.top = 0f
                labelsPos.left = 0f
                labelsPos.right = checkboxLeft - Theme.stdHMargin
                _internalFinishAt(labelsPos)
                val checkboxPos = _internalGetOrPutPositioner(checkbox)
                checkboxPos.top = 0f
                checkboxPos.left = checkboxLeft
                _internalFinishAt(checkboxPos)
                alignCenterY(labels, checkbox)
                val separatorPos = _internalGetOrPutPositioner(separator)
                // maxBottom covers both the labels and the checkbox, so the separator clears
                // whichever is taller.
                separatorPos.top = maxBottom + 5.dp
                separatorPos.width = xmax!!
                _internalFinishAt(separatorPos)
            }.onClick { selected %= subscription }
        }

        override val realView: LayoutView = vf.layoutView {
            for (subscription in subs) {
                val billingSection = billingSections[subscription]
                if (billingSection != null) {
                    val sectionPos = _internalGetOrPutPositioner(billingSection)
                    sectionPos.top += 5.dp
                    sectionPos.width = xmax!!
                    _internalFinishAt(sectionPos)
                }
            }
        }
    }

    override val realView: LayoutView = vf.layoutView {
        val contentPos = _internalGetOrPutPositioner(content)
        contentPos.bottom = ymax!! - Theme.smallMargin
        contentPos.hmargin = Theme.stdHMargin
        _internalFinishAt(contentPos)
    }.withThemeBackground()
    val loadableSection = vf.sceneView(null)

    val offer: PremiumOffer? get() = null
    /**
     * This is null until the offerings have loaded and BillingSections replaces the loader.
     */
    override val selected: Subscription? get() = (loadableSection.content as? BillingSections)?.selected?.get()

    private val title = vf.label()(HGravity.LEFT).text { Text(strings.paywallHeader, fonts.header(c.primary)) }
    private val promise = vf.label()(HGravity.LEFT).multiline(true).text {
        Text(strings.paywallPromise, fonts.bold16.bold().spacing(8.sp))
    }
    private val bulletPoints = createBulletPoints()
    private val cancelAnytimeLabel = vf.label()(HGravity.HCENTER).text { Text(strings.paywallInAppsInfo, fonts.regular14Secondary) }
    private val titleUnderline = vf.separator()
    private val content = vf.layoutView {
        val titlePos = _internalGetOrPutPositioner(title)
        titlePos.top = 0f
        titlePos.left = 0f
        _internalFinishAt(titlePos)
        val underlinePos = _internalGetOrPutPositioner(titleUnderline)
        underlinePos.top += 5.dp
        underlinePos.left = 0f
        underlinePos.right = title.right + 20.dp
        _internalFinishAt(underlinePos)
        val promisePos = _internalGetOrPutPositioner(promise)
        promisePos.top += Theme.stdVMargin
        promisePos.width = xmax!!
        _internalFinishAt(promisePos)
        val bulletPointsPos = _internalGetOrPutPositioner(bulletPoints)
        bulletPointsPos.top += Theme.stdVMargin
        bulletPointsPos.hmargin = Theme.stdHMargin
        _internalFinishAt(bulletPointsPos)
        val sectionPos = _internalGetOrPutPositioner(loadableSection)
        sectionPos.width = xmax!!
        sectionPos.top += Theme.smallMargin
        // A fixed 80dp keeps the layout stable while the loader or nothing is shown. The real
        // height is used only once the billing rows exist.
        sectionPos.height = if (loadableSection.content is BillingSections) loadableSection.intrinsicHeight(xmax!!)!! else 80.dp
        _internalFinishAt(sectionPos)
        val subscribePos = _internalGetOrPutPositioner(subscribeButton)
        subscribePos.top += Theme.stdVMargin
        subscribePos.width = xmax!!
        _internalFinishAt(subscribePos)
        val cancelPos = _internalGetOrPutPositioner(cancelAnytimeLabel)
        cancelPos.top += Theme.smallMargin
        cancelPos.width = xmax!!
        _internalFinishAt(cancelPos)
        val keepFreePos = _internalGetOrPutPositioner(dismissPaywall)
        keepFreePos.top += 15.dp
        keepFreePos.width = xmax!!
        _internalFinishAt(keepFreePos)
    }

    fun buildLoadedSection(offerings: Offerings): KView =
        BillingSections(offerings["default"]!!.getOffers(app.rcat.isEligibleToFreeTrial()).filterIsInstance<Subscription>().sortedByDescending { it.pkg.duration ?: Duration.ZERO })

    override suspend fun setupBeforeShowing() {
        val offerings: Offerings? = app.rcat.offerings.value?.getOrNull()
        // If the section was already filled on an earlier show, it is kept, so the user's
        // selection survives.
        if (loadableSection.content != null) return
        if (offerings != null) {
            loadableSection.navigate(buildLoadedSection(offerings), Transitions.replace)
        } else {
            // Show a loader until the offerings arrive
            loadableSection.navigate(vf.loader(), Transitions.replace)
            launchUI {
                try {
                    // This suspends until the first non-null offerings result. getOrThrow rethrows
                    // a stored failure into the catch below.
                    val offerings = app.rcat.awaitOfferings().getOrThrow()
                    loadableSection.navigate(buildLoadedSection(offerings), Transitions.fadeOutIn)
                } catch (e: Throwable) {
                    // On failure the loader stays in place. Store errors show their own message;
                    // anything else shows the internal error text.
                    display.toast((e as? AppStoreException)?.type?.let { getString(it) } ?: internalError(), false)
                }
            }
        }
    }
}
