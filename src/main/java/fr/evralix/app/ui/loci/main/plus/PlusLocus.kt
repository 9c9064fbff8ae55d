/*
 * Builds a full-screen menu of action cards that start flows for logging cravings, cigarettes,
 * substitute use and memories. Cards are built lazily through createCard, and cardsList picks
 * which ones CardGrid lays out under a headline card. All of this sits in a vertical scrollable
 * beneath a back button. show pushes root through NavHelper with a vertical cover transition.
 * Child flows call goBackHere to bring this screen back, or finish to log completion and pop it.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.GeneralImageId
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.loci.main.substitutes.ConfigureSubstitutesPage
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.KwitCard
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.DiaryEvent
import fr.evralix.model.ScreenSource
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.weak.lazyWeak

class PlusLocus(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
  /**
   * One wizard is shared by the craving, smoked and resisted cards, and each card passes its own
   * initial event type.
   */
  private val newDiaryEventWizard by lazy { InputDiaryEventWizard(deps) }
  private val memoryCardLocus by lazyWeak { MemoryLocus(deps) }
  private val substitutesPage by lazyWeak { ConfigureSubstitutesPage(deps) }

  /**
   * Logs a cancelled action before popping, which tells it apart from finish, which logs a
   * finished action.
   */
  private val backButton: Button = vf.button(
    { t.buttons.back.copy(font = t.fonts.medium16Secondary.copy(bold = true)) },
    { s.buttonClose },
    onClick = {
      analytics.logCancelledAction()
      nav.goBack()
    }
  ).onBackIsLikeOnClick()

  private val root: LayoutView = withThemeBackground(vf.layoutView {
    at(scrolling) { fillParent() }
    at(backButton) { top = 0f; left = 0f }
  }).named("PlusLocus")

  private val scrolling: Scrollable = vf.scrollable(Orientation.vertical, vf.layoutView {
    // The headline card is the craving entry for users who are neither Tabado nor local, and the
    // motivation card otherwise. Its height comes from CardGrid.viewHeight of the available width
    // xmax.
    at(if (!model.isTabado && !model.isLocal) newDiaryEvent else motivateMeCard) {
      top = Theme.largeMargin
      height = CardGrid.viewHeight(xmax!!)
      width = xmax!!
    }
    at(cardMenu) { top += Theme.smallMargin; width = xmax!! }
    // Adds a small margin below the grid so the last card does not touch the scroll end.
    maxBottom = maxBottom + Theme.smallMargin
  })
  /**
   * Passing null leaves the event type unset, unlike the smoked and resisted cards.
   */
  private val newDiaryEvent: KwitCard by createCard({ iWantToSmoke }, { s.actionCraving }, GeneralImageId.craving) {
    newDiaryEventWizard.show(null, ::finish)
  }
  private val configureSubstitutesCard: KwitCard by createCard({ configSubs }, { s.actionNrtTypePicker }, GeneralImageId.configuration) {
    substitutesPage.show()
  }
  /**
   * The memory flow can either return to this menu or close it.
   */
  private val memoryCard: KwitCard by createCard({ memory }, { s.actionMemory }, GeneralImageId.memoryIcon) {
    memoryCardLocus.show(::goBackHere, ::finish)
  }
  private val iSmokedCard: KwitCard by createCard({ smoked }, { s.actionSmoked }, GeneralImageId.smoked) {
    newDiaryEventWizard.show(DiaryEvent.Type.cigarette, ::finish)
  }
  private val iResistedCard: KwitCard by createCard({ resisted }, { s.actionResisted }, GeneralImageId.resisted) {
    newDiaryEventWizard.show(DiaryEvent.Type.craving, ::finish)
  }
  private val patchCard: KwitCard by createCard({ patch }, { s.actionPatch }, GeneralImageId.patchIcon) {
    analytics.logScreen_patchPicker()
    // Fills the shared config picker with the patch title, colour and texts and the currently
    // active patch configs.
    loci.selectSubstituteConfig.setup(s.actionPatch, t.colorsFor(SubstituteType.patch).color, s.entryCreationPatch, s.buttonNext, model.activeConfigs[SubstituteType.patch]())
    // After a config is chosen, the patch is recorded as applied now, and the menu closes only
    // once the congrats page finishes.
    loci.selectSubstituteConfig.show(::goBackHere) { config ->
      analytics.logChoseSubstitute(SubstituteType.patch)
      model.patchApplied(Instant.now(), config)
      loci.congratsPage.showForPatch { finish() }
    }
  }
  private val startRefillCard: KwitCard by createCard({ vape }, { s.actionNrtStartUse }, GeneralImageId.startVape) {
    analytics.logScreen_startRefillPicker()
    // Reuses the same picker for vape configs and logs the chosen config's own type rather than a
    // fixed liquid type.
    loci.selectSubstituteConfig.setup(s.actionNrtStartUse, t.colorsFor(SubstituteType.liquid).color, s.nrtStartUseConfigPicker, s.buttonDone, model.activeVapeConfigs).show(::goBackHere) { config ->
      analytics.logChoseSubstitute(config.type)
      model.substituteStarted(Instant.now(), config)
      finish()
    }
  }
  private val finishRefillCard: KwitCard by createCard({ vape }, { s.actionNrtEndUse }, GeneralImageId.finishVape) {
    analytics.logScreen_finishRefillPicker()
    // Lists active vape uses instead of configs, so finishing a refill targets a specific running
    // use.
    loci.selectSubstituteUse.setup(s.actionNrtEndUse, t.colorsFor(SubstituteType.liquid).color, s.nrtEndUseConfigPicker, s.buttonDone, model.activeVapeUses).show(::goBackHere) { use ->
      analytics.logChoseSubstitute(use.config.type)
      model.substituteFinished(Instant.now(), use)
      finish()
    }
  }
  private val motivateMeCard: KwitCard by createCard({ motivation }, { s.actionMotivation }, GeneralImageId.motivation) {
    loci.readMotivationPage.drawAndShowCardStandalone(ScreenSource.strategy) { finish() }
  }
  // Tabado and local users only get the resisted/smoked cards
  private val cardsList: Obs<List<KwitCard>> = observe {
    if (!model.isTabado && !model.isLocal)
      listOfNotNull(
        iResistedCard,
        iSmokedCard,
        if (model.activeConfigs[SubstituteType.patch]().isNotEmpty()) patchCard else null,
        if (model.activeVapeConfigs.isNotEmpty()) startRefillCard else null,
        if (model.activeVapeUses.isNotEmpty()) finishRefillCard else null,
        memoryCard,
        configureSubstitutesCard
      )
    else
      listOf(iResistedCard, iSmokedCard)
  }
  private val cardMenu = CardGrid(deps, cardsList).layoutView

  private val nav = NavHelper(root, Transitions.coverVertical)

  /**
   * Resets the scroll position before pushing, so each opening starts at the top.
   */
  suspend fun show() {
    analytics.logScreen_plusScreen()
    scrolling.scrollToStart(false)
    nav.show(screen.root)
  }

  suspend fun goBackHere() { screen.navigate(root, Transitions.revealHorizontal) }

  /**
   * Returns a Lazy so that the card properties delegate to it and each card is built on first
   * access. The tint selector is applied to the theme's current input card colours, and the icon
   * is tinted with that palette's text colour.
   */
  private fun createCard(tint: Theme.InputCardsColors.() -> KwitPalette.Colors, textKey: () -> String, img: GeneralImageId, action: suspend () -> Unit): Lazy<KwitCard> = lazy {
    KwitCard(
      deps,
      { t.inputCardsColors.tint() },
      textKey,
      observe { t.imageFor(img).tinted(t.inputCardsColors.tint().text) },
      onClick = { action() }
    )
  }

  /**
   * Used as the completion callback by every card flow.
   */
  suspend fun finish() {
    analytics.logFinishedAction()
    nav.goBack()
  }
}
