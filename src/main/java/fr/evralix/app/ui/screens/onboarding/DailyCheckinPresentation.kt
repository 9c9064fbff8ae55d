/*
 * Shows a paged onboarding for the daily check-in: an intro page, then one page per emotion
 * category, each with a card holding a horizontally scrolling strip of that category's emotions.
 * Pages and strips are built lazily. The pager's selected index decides which strip animates.
 * show() suspends until the finisher completes, through the continue button on the last page or a
 * back press. It then stops any strips already created, navigates back, and closes the selection
 * callback in every case.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getObDesc
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Animation
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.EmotionCategory
import fr.evralix.model.OnboardingType
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.extensions.modulo
import fr.evralix.stdlib.getSeconds
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChangeWithOld
import fr.evralix.stdlib.ui.HGravity

class DailyCheckinPresentation(session: UiUserSession) : KwitSessionProxyKView(session) {
  /**
   * The dots sit a small margin above the bottom edge. The pager spans the full width, from the
   * top down to a default margin above the dots.
   */
  override val realView: LayoutView = vf.layoutView {
    pagerDots at {
      bottom = ymax!! - ClearTheme.smallMargin
    }
    pager at {
      top = 0f
      bottom = pagerDots.top - ClearTheme.defaultMargin
      width = xmax!!
    }
  }.withThemeBackground()

  /**
   * This order sets the page order after the intro and the index into marquees.
   */
  internal val newEmotions = listOf(EmotionCategory.calm, EmotionCategory.enjoyment, EmotionCategory.disgust, EmotionCategory.anger, EmotionCategory.sadness, EmotionCategory.fear)

  /**
   * Completing the finisher resumes show(), which then tears the screen down.
   */
  internal val continueButton = vf.roundedButton(getLocalized(R.string.buttonContinue), observe { c.primary }) {
    finisher.finish()
  }

  private val finisher = Finisher<Unit>()

  /**
   * When dailyCheckin onboarding has already been seen, the title and text switch to the
   * existing-user wording.
   */
  private val firstPage = lazy {
    val title = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::header).label(
      if (model.hasSeenOnboarding(OnboardingType.dailyCheckin)) getLocalized(R.string.dailyCheckinPresentationTitleForExistingUser)
      else getLocalized(R.string.dailyCheckinPresentationTitle)
    )
    val img = vf.image { images.dailyCheckinOnboardingFirstPageImage }
    val desc = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16).label(
      if (model.hasSeenOnboarding(OnboardingType.dailyCheckin)) getLocalized(R.string.dailyCheckinPresentationTextForExistingUser)
      else getLocalized(R.string.dailyCheckinPresentationText)
    )
    vf.layoutView {
      title at {
        top += ClearTheme.paddingAboveTitle
        hmargin = ClearTheme.stdHMargin
      }
      img at {
        top += ClearTheme.largeMargin * 2
        width = xmax!! / 3
        centerX = xmax!! / 2
      }
      desc at {
        top += ClearTheme.largeMargin
        hmargin = ClearTheme.stdHMargin
      }
    }
  }

  /**
   * There is one lazy strip per category, at the same index as newEmotions. A strip exists only
   * once its page is built, which is why marquee() and show() check isInitialized().
   */
  internal val marquees = newEmotions.map { cat -> lazy { EmotionMarquee(cat) } }

  /**
   * Index 0 is the intro page, and index i + 1 holds newEmotions[i].
   */
  private val pagesList = listOf(firstPage) + newEmotions.mapIndexed { i, category ->
    lazy {
      val title = vf.label().multiline(true).font(ThemeFonts::header)(getString(category))
      val img = vf.image { images.getEmotionOBImage(category) }
      val desc = vf.label().multiline(true).font(ThemeFonts::regular16)(getObDesc(category))
      val subEmotionsText = vf.label().multiline(true)(HGravity.HCENTER).font(ThemeFonts::regular16)(getLocalized(R.string.dailyCheckinPresentationSubFeelings))
      val marqueeContent = vf.layoutView {
        subEmotionsText at {
          hmargin = ClearTheme.stdHMargin
        }
        marquees[i].value at {
          left = 0f
          top = subEmotionsText.bottom + ClearTheme.defaultMargin
        }
      }
      // The card is tinted with the category colour at 30% alpha and has a 15dp vertical margin.
      val marqueeCard = vf.flatCard(Margin(0f, vertical = 15 * PX.pixelsPerDP), { c[category].color.withAlpha(0.3f) }) {
        { marqueeContent at { fillParent() } }
      }
      vf.layoutView {
        img at {
          top += ClearTheme.largeMargin * 2
          width = xmax!! / 3
          centerX = xmax!! / 2
        }
        title at {
          top += ClearTheme.defaultMargin
          hmargin = ClearTheme.stdHMargin
        }
        desc at {
          top += ClearTheme.defaultMargin
          hmargin = ClearTheme.stdHMargin
        }
        marqueeCard at {
          top += ClearTheme.largeMargin
          width = xmax!! - ClearTheme.defaultMargin
        }
        // The continue button only appears on the last emotion page
        if (i == newEmotions.lastIndex) continueButton at {
          bottom = ymax!! - ClearTheme.paddingBelowMainButton
        }
      }
    }
  }

  /**
   * A back press ends the presentation the same way the continue button does.
   */
  private val pager = vf.pager(pagesList).onBackPressed {
    finisher.finishWith(Unit)
  }
  private val pagerDots = pager.createDots {
    KwitPalette.blue.color
  }
  private val nav = NavHelper(this@DailyCheckinPresentation, Transitions.coverVertical)

  suspend fun show() {
    val callbacks = Callbacks()
    try {
      nav.show(display.root)
      // On each selection change, the previous page's strip stops and the new page's strip starts.
      // Neither happens for the intro page or for a page whose strip has not been built.
      pager.selected.onChangeWithOld(callbacks) { oldIndex, pageIndex ->
        marquee(oldIndex)?.stop()
        marquee(pageIndex)?.start()
      }
      finisher.awaitFinish()
      // Only strips already created are stopped, so no lazy page is built just to stop it.
      marquees.mapNotNull { if (it.isInitialized()) it.value else null }.forEach { it.stop() }
      nav.goBack()
    } finally {
      callbacks.close()
    }
  }

  // Page 0 is the intro page, so emotion pages are shifted by one
  internal fun marquee(pageIndex: Int?): EmotionMarquee? =
    (pageIndex?.takeIf { it > 0 }?.run { marquees[this - 1].let { if (it.isInitialized()) it.value else null } })

  /**
   * Lays out one coloured card per emotion of the category side by side, and can scroll them as an
   * endless loop.
   */
  internal inner class EmotionMarquee(cat: EmotionCategory) : KwitProxyKView(this@DailyCheckinPresentation.deps) {
    private var anim: Animation? = null
    internal val emotionButtons = cat.emotions.map { emotion ->
      val label = vf.label()(t.fonts.regular14.copy(color = Color.black))(getString(emotion))
      vf.cardView({ c[emotion.category].color }, constant(t.cardWithStrongShadow)) {
        label at { }
      }
    }
    // These are prefix sums of the card widths. Entry i is card i's left edge and the last entry
    // is the total width. For example, widths 40 and 60 give [0, 40, 100].
    internal val buttonLeft = FloatArray(emotionButtons.size + 1).also { a ->
      for (i in 0..<emotionButtons.size) a[i + 1] = a[i] + emotionButtons[i].intrinsicWidth!!
    }

    override val realView: LayoutView = vf.layoutView {
      (0..<emotionButtons.size).forEach { i ->
        emotionButtons[i] at {
          top = 0f
          left = buttonLeft[i]
          right = buttonLeft[i + 1]
        }
      }
    }

    fun start() {
      if (app.device.areHardwareShadowsSupported)
        // Animation runs only when the device supports hardware shadows. v goes from 0 to 300000
        // over 800 seconds, about 375 units per second.
        anim = animator.animate(getSeconds(800), 0.0f, 300_000f) { v ->
          val totalWidth = buttonLeft.last().toInt()
          emotionButtons.indices.forEach { emotionIndex ->
            val left = buttonLeft[emotionIndex]
            // This is minus the card's width. With widths 40 and 60 and v = 50, card 1 gives (40 -
            // 50 + 60) mod 100 = 50, then 50 - 60 = -10, so the translation is -50.
            val negativeWidth = left - buttonLeft[emotionIndex + 1]
            // Scroll the button leftwards, wrapping around the total width of all buttons
            val newLeft = (left - v - negativeWidth).toInt().modulo(totalWidth) + negativeWidth
            emotionButtons[emotionIndex].translationX = newLeft - left
          }
        }
    }

    // Cancelling and clearing the animation lets a later start() create a fresh one. Calling
    // stop() when nothing is running does nothing.
    fun stop() {
      anim?.cancel()
      anim = null
    }
  }
}
