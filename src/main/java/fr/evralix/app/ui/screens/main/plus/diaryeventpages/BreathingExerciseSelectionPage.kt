/*
 * Shows one card per breathing exercise in a scrollable list, and completes the wizard with the
 * exercise the user confirms. The cards are built once, when the page is constructed. Each card
 * reads its own observed premium flag in two places: to draw a crown in its layout and to decide
 * in its click handler whether the paywall must be passed first. A tap opens the shared detail
 * page, and only that page's callback passes the exercise on through then. Calling show sets a
 * fresh random subtitle, then runs the base show, then may open the breathing onboarding dialog.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.breathingExercisesRandomDescription
import fr.evralix.app.i18n.title
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.QuickDialogs
import fr.evralix.applib.KView
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.BreathingExercise
import fr.evralix.model.PaywallSource
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.threadLocalRandom
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe

class BreathingExerciseSelectionPage(session: UiUserSession) : PlusStyleWizardPage<BreathingExercise>(session) {
  /**
   * The detail page is created on first tap and reused by every card.
   */
  private val detail by lazy { BreathingExerciseDetailPage(session.deps) }

  init {
    setTitle(getLocalized(R.string.breathingExerciseTitle), c.breathing.color)
  }

  private val cards: List<KView> = buildList {
    for (exercise in BreathingExercise.values) {
      val label = vf.label()(fonts.bold25White).label { exercise.title }
      val premiumCrown by lazy { vf.image { images.premiumIcon.tinted(Color.white) } }
      val drawing = images.breathingCardBackground(exercise)
      // True only for premium exercises when the model says premium should be offered, so free
      // users see the crown and hit the paywall while others do neither.
      val obs = observe { exercise.requiresPremium && model.shouldBeOfferedPremium }
      // The ratio is height over width, so a drawing 300 tall and 600 wide gives 0.5; a drawing
      // with no intrinsic size throws here.
      val aspectRatio = drawing.intrinsicHeight!!.toFloat() / drawing.intrinsicWidth!!
      add(vf.cardView(constant(drawing), { t.cardUnpadded }, aspectRatio) {
        val labelPositioner = _internalGetOrPutPositioner(label)
        try {
          labelPositioner.centerY()
        } catch (e: Throwable) {
          assertionFailed(e)
        }
        _internalFinishAt(labelPositioner)
        if (obs.get()) {
          // Crown sits in the top right corner, as far from the right edge as from the top
          val crownPositioner = _internalGetOrPutPositioner(premiumCrown)
          val crownSize = 20f
          try {
            crownPositioner.top = PX.pixelsPerDP * crownSize
            // With 3 pixels per dp, top is 60 px, size is 60 px and right is xmax minus 60 px.
            crownPositioner.right = xmax!! - crownPositioner.top
            crownPositioner.size = crownSize * PX.pixelsPerDP
          } catch (e: Throwable) {
            assertionFailed(e)
          }
          _internalFinishAt(crownPositioner)
        }
      }.onClick {
        if (obs.get()) {
          // If the paywall is not passed, the tap ends here and the detail page never opens.
          if (!ensurePremiumWithPaywall(PaywallSource.breathingExercise)) return@onClick
        }
        detail.show(exercise) { then(exercise) }
      })
    }
  }

  override val content: Scrollable = vf.scrollable {
    for (view in cards) {
      val positioner = _internalGetOrPutPositioner(view)
      try {
        // Adds the small margin to each card's top, which spaces the stacked cards apart.
        positioner.top = positioner.top + ClearTheme.smallMargin
        positioner.hmargin = ClearTheme.stdHMargin
      } catch (e: Throwable) {
        assertionFailed(e)
      }
      _internalFinishAt(positioner)
    }
    // Leaves the same small gap below the last card.
    maxBottom = maxBottom + ClearTheme.smallMargin
  }

  suspend fun show(fromCravingScreen: Boolean, then: suspend (BreathingExercise)->Unit) {
    setSubtitle { breathingExercisesRandomDescription(threadLocalRandom) }
    show(then = then)
    QuickDialogs(session).maybeShowOnboardingDialogForBreathing(fromCravingScreen)
  }
}
