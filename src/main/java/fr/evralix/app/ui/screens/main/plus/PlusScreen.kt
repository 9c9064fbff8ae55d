/*
 * Builds a scrollable two-column grid of action cards for logging cravings, resistance, smoking,
 * memories, breathing, motivation and nicotine substitutes. Each tap is wrapped by
 * PlusActionWithAnalytics with a log tag. The cards are created lazily, and cardsList picks which
 * ones appear from the current model. The scrollable builder reads cardsList and showJit to lay
 * out the grid. show() resets the scroll, decides whether to run the first-time walkthrough,
 * presents the screen through nav, and clears showJit once the walkthrough's show() returns.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.lottieKey
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.ChooseSubstituteConfigPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeColors
import fr.evralix.app.ui.views.CellCard
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.Feeling
import fr.evralix.model.OnboardingType
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe

class PlusScreen(session: UiUserSession) : KwitSessionProxyKView(session) {
    /**
     * Starts asynchronous preloading of every Feeling's lottie animation as soon as the screen is
     * constructed.
     */
    init {
        for (feeling in Feeling.values) {
            services.lottie.preloadAsync(feeling.lottieKey)
        }
    }

    /**
     * True only while the first-time walkthrough is pending or running; the scrollable builder
     * reads it to add room above and below the grid.
     */
    private var showJit: Boolean by Var(false)

    /**
     * The back button is pinned top-left over the scroll area; on Android backButton is null, so
     * the safe call skips it and the system back press goes through nav.goBack() instead.
     */
    override val realView: LayoutView = rootLayoutView {
        scrolling { fillParent() }
        backButton?.at {
            top = 0f
            left = 0f
        }
    }.onBackPressed { nav.goBack() }

    /**
     * Each card is a Lazy<CellCard>, so a card is only built when cardsList or createJit first
     * reads its value.
     */
    private val newDiaryEvent = createCard(IWantToSmokeColorsProperty, { getLocalized(R.string.actionCraving) }, images.CravingIconProperty, "craving") { newDiaryEventFlow(session) }
    private val iResistedCard = createCard(IResistedColorsProperty, { getLocalized(R.string.actionResisted) }, IResistedImageProperty(images), "resisted") { IResistedCardAction(session, this) }
    private val iSmokedCard = createCard(SmokedColorsProperty, { getLocalized(R.string.actionSmoked) }, images.SmokedIconProperty, "smoked") { SmokedCardAction(session, this) }
    private val memoryCard = createCard(MemoryColorsProperty, { getLocalized(R.string.actionMemory) }, images.MemoryIconProperty, "memory") { cachedViews.memoryFormScreen.show(MemoryCardFinishFunction) }
    private val breathingCard = createCard(BreathingCardColorsProperty, { getLocalized(R.string.actionBreathingExercise) }, BreathingCardImageProperty(images), "breathingExercise", BreathingCardSelectionAction(session, this))
    private val motivateMeCard = createCard(MotivateMeColorsProperty, { getLocalized(R.string.actionMotivation) }, images.MotivateMeIconProperty, "motivationCard") { showMotivateMe() }
    /**
     * The patch card's colours and image come from the theme and images keyed by substitute type,
     * not from fixed properties.
     */
    private val patchCard = createCard({ it.patchColorsProperty(it) }, { getLocalized(R.string.actionPatch) }, { images[SubstituteType.patch] }, "patch") { patchCardFlow(session) }
    /**
     * Gum and lozenge share one builder; their strings are resolved once here, so the titles are
     * fixed at construction.
     */
    private val gumCard = newConsumeNrtCard(SubstituteTypeClass.gumTC, "gum", getLocalized(R.string.actionGum), getLocalized(R.string.entryCreationGum), getLocalized(R.string.entrySaveGumHeader), getLocalized(R.string.entrySaveGumText))
    private val lozengeCard = newConsumeNrtCard(SubstituteTypeClass.lozengeTC, "lozenge", getLocalized(R.string.actionLozenge), getLocalized(R.string.entryCreationLozenge), getLocalized(R.string.entrySaveLozengeHeader), getLocalized(R.string.entrySaveLozengeText))
    private val startRefillCard = createCard({ it.vapeColorsProperty(it) }, { getLocalized(R.string.actionNrtStartUse) }, images.startVapeGetter(), "startRefill") { startRefillCardFlow(session) }
    private val finishRefillCard = createCard(FinishRefillColorsProperty, { getLocalized(R.string.actionNrtEndUse) }, FinishRefillImageProperty(images), "finishRefill", FinishRefillPageAction(session, this))
    private val configureSubstitutesCard = createCard(ConfigureSubstitutesColorsProperty, { getLocalized(R.string.actionNrtTypePicker) }, ConfigureSubstitutesImageProperty(images), "nrt", ConfigureSubstitutesFlowAction(session))

    /**
     * The list order is the grid order, and the first entry spans both columns. Substitute cards
     * appear only when model.canUseNrt allows them, and finishRefill only while there are active
     * vape uses. Because takeIf runs before map, excluded Lazy cards are never built.
     */
    private val cardsList: Obs<List<CellCard>> = observe {
        listOfNotNull(
                newDiaryEvent,
                iResistedCard,
                iSmokedCard,
                memoryCard,
                breathingCard,
                motivateMeCard,
                patchCard.takeIf { model.canUseNrt(SubstituteTypeClass.patchTC) },
                gumCard.takeIf { model.canUseNrt(SubstituteTypeClass.gumTC) },
                lozengeCard.takeIf { model.canUseNrt(SubstituteTypeClass.lozengeTC) },
                startRefillCard.takeIf { model.canUseNrt(SubstituteTypeClass.vapeTC) },
                finishRefillCard.takeIf { model.activeVapeUses.isNotEmpty() },
                configureSubstitutesCard
        ).map { it.value }
    }

    private val scrolling: Scrollable = vf.scrollable(Orientation.vertical) {
        // Top offset below the status bar: with the walkthrough showing it is 60 dp (120 px at 2
        // pixels per dp). Otherwise it is the back button's height, or ClearTheme.smallMargin when
        // there is no back button.
        ycursor = display.statusBarAbsoluteBottom + if (showJit) 60 * PX.pixelsPerDP else backButton?.intrinsicHeight ?: ClearTheme.smallMargin
        // Two columns with zero spacing and a card height derived from the available width; xmax
        // must already be known. The span lambda gives index 0 a span of 2, so the craving card is
        // full width.
        addGrid(2, 0f, ClearTheme.gridCardHeight(xmax!!), cardsList.get()) { _, i -> if (i == 0) 2 else 1 }

        // extra room below the grid while the onboarding is shown
        if (showJit)
            // Adds 80 dp of scrollable space at the bottom.
            maxBottom += 80 * PX.pixelsPerDP
    }

    private val nav = NavHelper(this, Transitions.coverVertical)
    private val backButton: Button? = if (os != OS.android) vf.backButton(nav, getLocalized(R.string.buttonClose)) else null

    /**
     * The onboarding flag is read and set in one call before the walkthrough runs, so it is
     * offered at most once and never during capture. showJit is set before nav.show so the first
     * layout already has the extra room.
     */
    suspend fun show() {
        scrolling.scrollOffset = 0f
        showJit = !editor.getAndSetHasSeenOnboarding(OnboardingType.plusScreen) && !app.isCapturing
        nav.show(display.root)
        if (showJit) {
            createJit().show()
            showJit = false
        }
    }

    /**
     * Opens the motivation page on its own with the "plusScreen" tag; its completion callback
     * navigates back through this screen's nav.
     */
    suspend fun showMotivateMe() {
        cachedViews.readMotivationPage.drawAndShowCardStandalone(true, "plusScreen") { nav.goBack() }
    }

    /**
     * The tint function is applied to the current theme's inputCardsColors twice: once for the
     * card colours and once for the icon, which is tinted with the palette's text colour. The icon
     * is observed, so a theme or image change re-tints it.
     */
    private fun createCard(tint: (ThemeColors.InputCardsColors) -> KwitPalette.Colors, textKey: () -> String, img: () -> Drawing, logPlusActionType: String, action: suspend () -> Unit): Lazy<CellCard> =
            lazy {
                CellCard(deps, { tint(c.inputCardsColors) }, textKey, observe { img().tinted(tint(c.inputCardsColors).text) }, PlusActionWithAnalytics(logPlusActionType, action))
            }

    /**
     * Opens the diary on the main screen when one exists, then dismisses this screen.
     */
    suspend fun finishAndMoveToJournal() {
        cachedViews.main?.openDiary()
        nav.goBack()
    }

    /**
     * Tapping first asks the user to pick a substitute configuration. The chosen config, together
     * with the save header and text, is then handed to NewConsumeNrtCardConfigAction.
     */
    private fun newConsumeNrtCard(type: SubstituteTypeClass, logPlusActionType: String, title: String, subtitle: String, saveHeader: String, saveText: String) =
            createCard({ c[type] }, { title }, { images[type] }, logPlusActionType) {
                ChooseSubstituteConfigPage(session, type, title, subtitle).show { config -> NewConsumeNrtCardConfigAction(this, type, saveHeader, saveText, config) }
            }

    /**
     * The walkthrough steps through seven fixed cards; reading each value forces those cards to be
     * built if they are not yet.
     */
    private fun createJit() =
        CardGridJit(deps, scrolling, true, "plusScreen", listOf(
                CardGridJit.Step(newDiaryEvent.value, getLocalized(R.string.onboardingPlusScreenCravingHeader), getLocalized(R.string.onboardingPlusScreenCravingText)),
                CardGridJit.Step(iResistedCard.value, getLocalized(R.string.onboardingPlusScreenResistedHeader), getLocalized(R.string.onboardingPlusScreenResistedText)),
                CardGridJit.Step(iSmokedCard.value, getLocalized(R.string.onboardingPlusScreenSmokedHeader), getLocalized(R.string.onboardingPlusScreenSmokedText)),
                CardGridJit.Step(memoryCard.value, getLocalized(R.string.onboardingPlusScreenMemoryHeader), getLocalized(R.string.onboardingPlusScreenMemoryText)),
                CardGridJit.Step(breathingCard.value, getLocalized(R.string.onboardingPlusScreenBreathingHeader), getLocalized(R.string.onboardingPlusScreenBreathingText)),
                CardGridJit.Step(motivateMeCard.value, getLocalized(R.string.onboardingPlusScreenMotivationHeader), getLocalized(R.string.onboardingPlusScreenMotivationText)),
                CardGridJit.Step(configureSubstitutesCard.value, getLocalized(R.string.onboardingPlusScreenNRTHeader), getLocalized(R.string.onboardingPlusScreenNRTText))
        ))
}
