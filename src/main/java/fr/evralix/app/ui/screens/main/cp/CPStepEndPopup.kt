/*
 * Shows the end-of-step popup for a CP step: a mountain animation plays its progress segment, then
 * shrinks from a screen-filling rectangle into a header-sized one, and finally a bottom section
 * appears under the header. `showModally` drives that sequence and uses `positionAnim` to
 * interpolate the transforms. The `bottomSection` it picks then supplies the main button's text
 * and action. For step s2 with a premium offer, that section is `S2Bottom`, where the user picks
 * between a paid option card and a free one. Otherwise it is `NormalBottom`, a bullet list with a
 * continue button. The back button does nothing while no section is set and while `S2Bottom` is
 * showing.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.feedbackHeader
import fr.evralix.app.i18n.feedbackItemContent
import fr.evralix.app.i18n.feedbackItemHeader
import fr.evralix.app.i18n.getSingularString
import fr.evralix.app.i18n.getUnitString
import fr.evralix.app.ui.KwitLottie
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.Purchaser
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Animation
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.inhouse
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.facades.Offer
import fr.evralix.applib.facades.duration
import fr.evralix.applib.fadeIn
import fr.evralix.applib.onClick
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.setText
import fr.evralix.model.KwitRevenueCat
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.cp.CPStep
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class CPStepEndPopup(session: UiUserSession, stepId: CPStep.Id): CPBaseScreen(session, stepId) {
    private var cloudsAnimation: Animation? = null
    /**
     * Final resting rectangle shared by the cloud and mountain animations: horizontally centred,
     * top at headerTop, sized from half the display width.
     */
    private val animTargetPosition = RectBuilder().apply {
        top = headerTop
        centerX = display.width / 2f
        size = display.width * 0.5f
    }.build()
    /**
     * Start rectangle: the target's height/width ratio fitted into the whole display rectangle;
     * positionAnim at frame 0 makes both animations cover it, and the !! throws if no rectangle is
     * returned.
     */
    private val animStartingPosition = display.size.toRect().getFitRectangle(animTargetPosition.heightOverWidth)!!


    /**
     * Only s2 gets an offer: the yearly subscription if it has a free phase, otherwise the weekly
     * one, which may itself be null; e.g. a yearly offer without a free phase falls through to
     * weekly.
     */
    private val offer: Offer? = when (stepId) {
        CPStep.Id.s2 -> model.getOfferOrNull(KwitRevenueCat.cpS2YearlySubKey)?.takeIf { it.asSubscription?.option?.freePhase != null } ?: model.getOfferOrNull(KwitRevenueCat.cpS2WeeklySubKey)
        else -> null
    }

    /**
     * Scroller fills the root and the main button is pinned above the bottom edge; layout errors
     * in each try block are reported through assertionFailed rather than thrown.
     */
    override val realView: KView = rootLayoutView {
        val scrollerPositioner = _internalGetOrPutPositioner(scroller)
        try {
            scrollerPositioner.fillParent()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(scrollerPositioner)
        val buttonPositioner = _internalGetOrPutPositioner(mainButton)
        try {
            buttonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(buttonPositioner)
    }

    /**
     * Mountain animation is selected by step and by premium status.
     */
    private val mountainView = vf.lottie(
        KwitLottie.cpStepEnd(stepId, model.isPremium),
    )
    private val clouds = vf.lottie("CessationProgram/StepEnd/stepFeedbackCloudAnim.json")
    val pageHeader = newHeader(feedbackHeader(stepId, model.displayName)) { c.primaryText }
    private val bottomPart = vf.sceneView()
    /**
     * Clouds and mountain overlap exactly on the target rectangle, the header starts at its
     * bottom, and the bottom part follows with a margin.
     */
    private val scroller = vf.scrollable {
        val cloudsPositioner = _internalGetOrPutPositioner(clouds)
        try {
            cloudsPositioner.bounds = animTargetPosition
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(cloudsPositioner)
        val mountainPositioner = _internalGetOrPutPositioner(mountainView)
        try {
            mountainPositioner.bounds = animTargetPosition
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(mountainPositioner)
        val headerPositioner = _internalGetOrPutPositioner(pageHeader)
        try {
            headerPositioner.top = animTargetPosition.bottom
            headerPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(headerPositioner)
        val bottomPositioner = _internalGetOrPutPositioner(bottomPart)
        try {
            // Shifts the bottom part's initial top down by the default margin.
            bottomPositioner.top += ClearTheme.defaultMargin
            bottomPositioner.hmargin = ClearTheme.stdHMargin
            // Height is the content's intrinsic height at this width, or 0 when there is none, so
            // an empty bottom part takes no room.
            bottomPositioner.height = bottomPositioner.intrinsicHeight(bottomPositioner.width) ?: 0f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(bottomPositioner)
        // Extra scroll room keeps the last content above the main button.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }
    /**
     * Stays null until the intro sequence ends; until then buttonText is empty and main button
     * clicks do nothing.
     */
    private var bottomSection by Var<BottomSection?>(null)

    /**
     * Step s2 gets the green main button; other steps keep the base colour.
     */
    override val mainButtonColor get() = if (stepId == CPStep.Id.s2) KwitColors.primaryGreen.inhouse else super.mainButtonColor

    //
    // Basic behaviour
    //

    suspend fun showModally() {
        // Completed from the callback passed to show; the final awaitFinish keeps showModally
        // suspended until then.
        val finisher = Finisher<Unit>()
        // Transforms and alphas are set before show so the first visible frame already has the
        // animations at the start rectangle and hidden, ready to fade in.
        positionAnim(0.0f)
        mainButton.alpha = 0f
        clouds.alpha = 0f
        mountainView.alpha = 0f
        show { finisher.finishWith(Unit) }
        // Clouds loop Int.MAX_VALUE times; the handle is kept so beforeLeave can cancel it.
        cloudsAnimation = clouds.play(Int.MAX_VALUE)
        clouds.fadeIn()
        mountainView.fadeIn()
        // Plays once between markers named from the step index, e.g. index 3 gives progressS3Start
        // and progressS3End; join waits for the segment to end before shrinking.
        val part1 = mountainView.play(1,  from = "progressS${stepId.index}Start", until = "progressS${stepId.index}End")
        part1.join()
        // Runs 400 ms from 0 to 1, calling positionAnim on each frame to move everything into the
        // target rectangle.
        val part2 = animator.animate(400.ms, from = 0f, to = 1f, onFrame = ::positionAnim)
        part2.join()
        // Assigned before show so buttonText and the click handlers see the chosen section as soon
        // as it appears.
        bottomSection = if(stepId == CPStep.Id.s2 && model.shouldBeOfferedPremium && offer != null) S2Bottom(offer) else NormalBottom()
        bottomSection!!.show()
        mainButton.fadeIn()
        finisher.awaitFinish()
    }

    /**
     * Linear interpolation from start (frame 0, multiplier 1) to target (frame 1, multiplier 0):
     * with a start width of 1000 and a target width of 500, scaleX is 2 at frame 0, 1.5 at frame
     * 0.5 and 1 at frame 1. Clouds copy the mountain's transform, and the header shifts by the
     * bottom-edge difference so it stays just below the animation.
     */
    fun positionAnim(frame: Float) {
        val multiplier: Float = 1f - frame
        mountainView.scaleX = 1f + (animStartingPosition.width / animTargetPosition.width - 1f) * multiplier
        mountainView.scaleY = 1f + (animStartingPosition.height / animTargetPosition.height - 1f) * multiplier
        mountainView.translationY = (animStartingPosition.centerY - animTargetPosition.centerY) * multiplier
        clouds.scaleX = mountainView.scaleX
        clouds.scaleY = mountainView.scaleY
        clouds.translationY = mountainView.translationY
        pageHeader.translationY = (animStartingPosition.bottom - animTargetPosition.bottom) * multiplier
    }

    /**
     * Empty until a bottom section has been chosen.
     */
    override val buttonText: String get() = bottomSection?.buttonText.orEmpty()

    override fun beforeLeave() {
        // Stops the looping cloud animation started in showModally.
        cloudsAnimation?.cancel()
    }

    //
    // Buttons
    //
    override suspend fun onBackButtonClick() {
        // Back is ignored before the bottom section appears and on the s2 choice screen, so there
        // the popup can only close through the main button.
        if (bottomSection != null && bottomSection !is S2Bottom)
            finish()
    }
    override suspend fun onMainButtonClicked() {
        // Does nothing while bottomSection is null.
        bottomSection?.buttonAction()
    }

    override val buttonTint: Color get() = KwitPalette.kwitGreen.color
    override val transition: Transition get() = Transitions.coverVertical


    /**
     * Contract for a bottom section: show fills bottomPart, while buttonText and buttonAction
     * drive the main button.
     */
    private interface BottomSection {
        val buttonText: String
        suspend fun buttonAction()
        suspend fun show()
    }


    private inner class NormalBottom: BottomSection {
        override val buttonText get() = getLocalized(R.string.buttonContinue)
        override suspend fun buttonAction() {
            finish()
        }

        /**
         * Header and content texts come from the popup's stepId and the item number.
         */
        private fun newItem(id: Int, stepr: CPStep.Id, icon: Drawing): BulletList.Item {
            return BulletList.Item(feedbackItemHeader(stepId, id), feedbackItemContent(stepId, id), icon)
        }
        /**
         * First item uses the green checkbox icon, second a grey-tinted lock icon; titles use the
         * bullet style's font in bold.
         */
        private val bullets = BulletList(
            vf,
            { t.bulletStyle.copy(titleFont = t.bulletStyle.titleFont.bold()) },
            listOf(
                newItem(1, stepId, images.greenRoundCheckboxYes),
                newItem(2, model.cpStepIdAfter(stepId) ?: CPStep.Id.s8, images.lockedIcon.tinted(KwitPalette.lightGray.color))
            )
        )
        /**
         * Resetting before the content swap makes the appear animation replay from the start; join
         * keeps show suspended until it ends.
         */
        override suspend fun show() {
            bullets.resetAppearAnimation()
            bottomPart.replaceContent(bullets)
            bullets.startAppearAnimation().join()
        }
    }

    private inner class S2Bottom(private val offer: Offer): BottomSection {
        /**
         * Card currently chosen, null until the user taps one; only card1 counts as choosing to
         * pay.
         */
        var selected by Var<OptionCard?>(null)
        private val paymentSelected get() = selected == card1
        /**
         * E.g. card1 with a free-phase offer gives buttonTrySubscribe, card1 without one gives
         * buttonSubscribe, and card2 or no selection gives buttonContinue.
         */
        override val buttonText get() = when {
            paymentSelected && isFreeTrial -> getLocalized(R.string.buttonTrySubscribe)
            paymentSelected -> getLocalized(R.string.buttonSubscribe)
            else -> getLocalized(R.string.buttonContinue)
        }
        /**
         * When card1 is selected, a purchase that returns false keeps the popup open; every other
         * path closes it, including when nothing is selected.
         */
        override suspend fun buttonAction() {
            if (paymentSelected) {
                if (Purchaser(session).purchase(offer, PaywallSource.cpPreparationS2, PaywallType.cpPreparationS2, "cpPreparationS2").not())
                    return
            }
            finish()
        }

        override suspend fun show() {
            // Swaps the bottom part to the card list with a fade and replaces the header with the
            // no-selection prompt.
            bottomPart.navigate(root, Transitions.fadeIn)
            pageHeader.setText(getLocalized(R.string.paywallCPPreparationStep2NoSelectionHeader), true)
        }


        /**
         * Must be declared before card1, whose constructor arguments read it while properties
         * initialise in order.
         */
        private val isFreeTrial = offer.asSubscription?.option?.freePhase != null
        /**
         * Paid card: its header label depends on whether the offer has a free trial, and its
         * highlight targets the premium path in the mountain animation.
         */
        private val card1 = object : OptionCard(getLocalized(if (isFreeTrial) R.string.paywallCPPreparationStep2FreeTrialItemHeader else R.string.paywallCPPreparationStep2WeeklyItemHeader), getLocalized(R.string.paywallCPPreparationStep2BecomePremiumItemHeader), "premium not selected") {
            // Crown uses the card tint, or green when the card is not selected and the tint is
            // null.
            private val premiumIcon = vf.image { images.untintedPremiumCrown.tinted(cardTint ?: KwitPalette.kwitGreen.color).withSize(16 * PX.pixelsPerDP) }
            private val content = vf.label()(HGravity.LEFT).multiline(true)("\n" + getLocalized(R.string.paywallCPPreparationStep2BecomePremiumItemText)).font { fonts.regular14.tinted(cardTint) }
            private val underline = vf.separator { t.separatorStyle.tinted(cardTint) }
            // Cost text fills the cost and period placeholders, plus the trial count and unit when
            // there is a free trial; the free-trial !! holds because isFreeTrial already required
            // a subscription with a free phase.
            private val offerLabel = vf.label().multiline(true).text {
                val cost = offer.fullPrice.formatted()
                val period = getSingularString(offer.pkg.duration!!.unit)
                val costText = if (isFreeTrial) {
                    val freeTrial = offer.asSubscription!!.freePhaseDuration!!
                    getLocalized(R.string.paywallCPPreparationStep2FreeTrialItemCostText).put("cost", cost).put("period", period).put("freeTrialCount", freeTrial.count.formatted()).put("freeTrialUnit", getUnitString(freeTrial))
                } else {
                    getLocalized(R.string.paywallCPPreparationStep2WeeklyItemCostText).put("cost", cost).put("period", period)
                }
                Text(costText, fonts.regular14.tinted(cardTint))
            }
            // Icon at the right edge, title from the left up to the icon minus a tiny margin, then
            // the text, a 90%-width underline, and the offer label below a default margin.
            override val layout: (LayoutFiller.() -> Unit) = {
                val iconPositioner = _internalGetOrPutPositioner(premiumIcon)
                try {
                    iconPositioner.right = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(iconPositioner)
                val titlePositioner = _internalGetOrPutPositioner(title)
                try {
                    titlePositioner.left = 0f
                    titlePositioner.top = 0f
                    titlePositioner.right = premiumIcon.left - ClearTheme.tinyMargin
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(titlePositioner)
                val contentPositioner = _internalGetOrPutPositioner(content)
                try {
                    contentPositioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(contentPositioner)
                val underlinePositioner = _internalGetOrPutPositioner(underline)
                try {
                    underlinePositioner.top += ClearTheme.smallMargin
                    underlinePositioner.width = xmax!! * 0.9f
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(underlinePositioner)
                val offerPositioner = _internalGetOrPutPositioner(offerLabel)
                try {
                    offerPositioner.top += ClearTheme.defaultMargin
                    offerPositioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(offerPositioner)
            }
        }
        /**
         * Free card: only a title and a description text, each spanning the card's width.
         */
        private val card2 = object : OptionCard(getLocalized(R.string.paywallCPPreparationStep2StayFreeHeader), getLocalized(R.string.paywallCPPreparationStep2StayFreeItemHeader), "free no selected") {
            // Line spacing is scaled by screen density and the font zoom factor.
            private val text = vf.label()(HGravity.LEFT).multiline(true).font { fonts.regular14.spacing(6 * PX.pixelsPerDP * PX.fontZoomFactor).tinted(cardTint) }("\n" + getLocalized(R.string.paywallCPPreparationStep2StayFreeItemText))
            override val layout: (LayoutFiller.() -> Unit) = {
                val titlePositioner = _internalGetOrPutPositioner(title)
                try {
                    titlePositioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(titlePositioner)
                val textPositioner = _internalGetOrPutPositioner(text)
                try {
                    textPositioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(textPositioner)
            }
        }
        /**
         * Centred footnote prefixed with an asterisk.
         */
        private val toc = vf.label(true)(HGravity.HCENTER)(ThemeFonts::regular12)("*" + getLocalized(R.string.paywallInAppsInfo))
        /**
         * Stacks both cards at full width with small gaps, then the footnote.
         */
        private val root = vf.scrollable {
            val card1Positioner = _internalGetOrPutPositioner(card1)
            try {
                card1Positioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(card1Positioner)
            val card2Positioner = _internalGetOrPutPositioner(card2)
            try {
                card2Positioner.top += ClearTheme.smallMargin
                card2Positioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(card2Positioner)
            val tocPositioner = _internalGetOrPutPositioner(toc)
            try {
                tocPositioner.top += ClearTheme.smallMargin
                tocPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(tocPositioner)
        }

        /**
         * Base for both option cards: shared title, selection tint, background and click handling;
         * subclasses provide only the layout, and animHighlightPathName names the mountain path
         * the card recolours.
         */
        abstract inner class OptionCard(
            pageHeaderLabel: String,
            titleText: String,
            private val animHighlightPathName: String,
        ): KwitProxyKView(this@CPStepEndPopup.deps) {
            /**
             * White while this card is the selection, otherwise null so fonts keep their default
             * colour.
             */
            protected val cardTint by observe { if (this@S2Bottom.selected == this) Color.white else null }
            /**
             * Markdown spans use the card tint, or the s8 colour when the card is unselected.
             */
            protected val title = vf.label()(HGravity.LEFT).multiline(true)(titleText).font { fonts.bold14.tinted(cardTint) }.markdownListener { KwitSpannedStringListener(cardTint ?: CPStep.Id.s8.color, true) }
            override val realView: KView = vf.cardView { layout(this) }.apply {
                // Green vertical gradient when selected, the standard background otherwise.
                fill.bind { if (this@S2Bottom.selected == this@OptionCard) Drawing.fill(KwitPalette.kwitGreen.vertical) else this@OptionCard.images.background }
                onClick {
                    // Tapping the already selected card does nothing; otherwise the previous
                    // card's path turns grey, this one's turns green, the selection moves, and the
                    // header shows this card's label.
                    if (this@S2Bottom.selected == this@OptionCard) return@onClick

                    this@S2Bottom.selected?.setMoutainPathColor(KwitColors.primaryLightGray.inhouse)
                    this@OptionCard.setMoutainPathColor(KwitColors.primaryGreen.inhouse)
                    this@S2Bottom.selected = this@OptionCard
                    pageHeader.setText(pageHeaderLabel, true)
                }
            }

            init {
                // Each card sets the same green markdown listener on the page header, so its spans
                // are styled the same whichever card's label is shown.
                pageHeader.markdownListener(KwitSpannedStringListener(KwitColors.primaryGreen.inhouse, false))
            }

            protected abstract val layout: (LayoutFiller.() -> Unit)

            fun setMoutainPathColor(color: Color) {
                // The pattern puts the path name between "**" wildcards, in Lottie keypath style,
                // so it matches the named path at any layer depth.
                mountainView.overrideColor(arrayOf("**", animHighlightPathName, "**"), color)
            }
        }
    }
}
