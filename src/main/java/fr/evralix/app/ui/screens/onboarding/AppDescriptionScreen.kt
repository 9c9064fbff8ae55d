/*
 * Presents the onboarding app description: a title, a subtitle, a scrollable list of three checked
 * feature bullets and a continue button. The layout places these children top to bottom, with the
 * scroller filling the remaining height and the button pinned near the bottom edge. show stores
 * the continuation that the button will run, then displays the screen through the navigation
 * helper. Navigation hooks reset, start and cancel the bullet animation, so it replays on each
 * visit, and reaching the screen logs an onboarding analytics step.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.startPresentationFeature
import fr.evralix.app.i18n.startPresentationFeatureDetail
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.runAfterNavigateTo
import fr.evralix.applib.views.BulletList
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ui.HGravity

class AppDescriptionScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {
  /**
   * Set only by show; the continue button reads it, so show must run before the button is pressed.
   */
  private lateinit var then: suspend () -> Unit

  private val title = vf.label()(HGravity.LEFT).multiline(true).text { Text(getLocalized(R.string.commonKwitValueProposal), fonts.header) }
  private val subtitle = vf.label()(HGravity.LEFT).multiline(true).text { Text(getLocalized(R.string.startPresentationDescription), fonts.regular16) }

  private val bulletList = BulletList(
    vf,
    { t.bulletStyle },
    (1..3).map { i -> BulletList.Item(startPresentationFeature(i), startPresentationFeatureDetail(i), images.greenRoundCheckboxYes) }
  )

  private val scroller = vf.scrollable {
    val bulletPos = _internalGetOrPutPositioner(bulletList)
    try {
      // Gives the list the full available width; a null xmax throws here and is reported instead
      // of aborting the layout.
      bulletPos.width = xmax!!
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(bulletPos)
    // The content height is the cursor after the list plus a large margin, which leaves space
    // below the last bullet when scrolled to the end.
    layoutIntrinsicHeight = ycursor + ClearTheme.largeMargin
  }

  private val continueButton = vf.roundedButton(getLocalized(R.string.buttonContinue)) { then() }

  // Each child is positioned in turn; a failing placement is reported without aborting the layout.
  override val realView = vf.layoutView {
    val titlePos = _internalGetOrPutPositioner(title)
    try {
      titlePos.top = ClearTheme.paddingAboveTitle
      titlePos.hmargin = ClearTheme.stdHMargin
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(titlePos)
    val subtitlePos = _internalGetOrPutPositioner(subtitle)
    try {
      subtitlePos.top += ClearTheme.stdVMargin
      subtitlePos.hmargin = ClearTheme.stdHMargin
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(subtitlePos)
    val scrollerPos = _internalGetOrPutPositioner(scroller)
    try {
      scrollerPos.top += ClearTheme.stdVMargin
      scrollerPos.fillBottom()
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(scrollerPos)
    val buttonPos = _internalGetOrPutPositioner(continueButton)
    try {
      // Places the button's bottom a small margin above the container's bottom edge.
      buttonPos.bottom = ymax!! - ClearTheme.smallMargin
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(buttonPos)
  }.withThemeBackground().onBackPressed { nav.goBack() }.runAfterNavigateTo("analytics") { analytics.logOnboardingStep("appPresentation") }

  private val nav = NavHelper(this, Transitions.coverHorizontal)

  init {
    // All three hooks share the "ANIM" key, so the list is reset before it appears, animated once
    // shown and stopped after leaving.
    beforeNavigateTo.put("ANIM") { bulletList.resetAppearAnimation() }
    afterNavigateTo.put("ANIM") { bulletList.startAppearAnimation() }
    afterNavigateAway.put("ANIM") { bulletList.cancelAnimation() }
  }

  suspend fun show(then: suspend () -> Unit) {
    // Stored before navigating, so the callback is already in place when the button becomes
    // reachable.
    this.then = then
    nav.show(display.root)
  }
}
