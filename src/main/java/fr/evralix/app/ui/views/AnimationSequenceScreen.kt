/*
 * Plays one Lottie animation as a series of steps, each with its own instruction text, over a
 * background tinted with viewTint. Callers must run setup (or show, which calls it) before
 * anything else, because then and onStop are lateinit. After that, startAnimation plays the
 * current step. The continue button moves to the next step through a fade, or calls then once
 * instructionLabel has no next step. Tapping anywhere opens a pause dialog that can pause, resume,
 * restart from step 1 or stop.
 */
package fr.evralix.app.ui.views

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.smokingConsciously
import fr.evralix.app.i18n.smokingMindfully
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Animation
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.fadeOutAndIn
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.onClick
import fr.evralix.applib.views.setText
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Const

/**
 * Shows an animation played step by step.
 * For each step n, its timeline must have the markers
 * "Step<n>_start" and "Step<n>_end".
 */
class AnimationSequenceScreen(
  deps: KwitUiDeps,
  animKey: String,
  private val viewTint: Color,
  private val instructionLabel: (Int) -> String?,
): KwitProxyKView(deps) {
  /**
   * Assigned only in setup; the control panel's stop calls it.
   */
  private lateinit var onStop: suspend () -> Unit
  override val realView: KView = vf.layoutView {
    val buttonPositioner = _internalGetOrPutPositioner(continueButton)
    try {
      // Bottom edge sits above the navigation bar plus the theme padding, and z = 1.0f raises the
      // button above the full-screen tap catcher.
      buttonPositioner.bottom = ymax!! - buttonPositioner.display.navigationBarHeight - ClearTheme.paddingBelowClearButton
      buttonPositioner.z = 1.0f
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(buttonPositioner)
    val animPositioner = _internalGetOrPutPositioner(animView)
    try {
      // Animation takes 60% of the width and is centred at 40% of the height, so on a 2000-high
      // screen centerY is 800.
      animPositioner.width = xmax!! * 0.6f
      animPositioner.centerY = ymax!! * 0.4f
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(animPositioner)
    val instructionPositioner = _internalGetOrPutPositioner(instruction)
    try {
      instructionPositioner.top = ymax!! * 0.75f
      instructionPositioner.hmargin = ClearTheme.stdHMargin
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(instructionPositioner)
    val tapCatcherPositioner = _internalGetOrPutPositioner(tapCatcher)
    try {
      tapCatcherPositioner.fillParent()
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(tapCatcherPositioner)
  } withBackground viewTint

  /**
   * Step numbers start at 1 and are inserted directly into the marker names.
   */
  private var currentSequence = 1

  private val animView = vf.lottie(animKey)

  private val instruction = vf.label().also {
    it.multiline %= true
    it.font %= fonts.bold14(KwitPalette.white)
  }

  private val continueButton = vf.roundedButton(R.string.buttonContinue.localized, Const(Color.transparent)) {
    // The next step's label decides whether the sequence is over: with labels only for 1 to 3,
    // pressing on step 3 finds label 4 is null and calls then.
    if (instructionLabel(currentSequence + 1) == null) {
      then()
    } else {
      moveToSequence(currentSequence + 1)
    }
  }

  private var animation: Animation? = null

  /**
   * @param then is the action to be called when completing the animation sequence.
   */
  fun setup(then: suspend () -> Unit, onStop: suspend () -> Unit) {
    this.then = then
    this.onStop = onStop
    currentSequence = 1
    // Restarts at step 1 and shows the animation's first frame before it plays.
    instruction.setText(instructionLabel(1).orEmpty(), false)
    animView.frame = 0
  }

  suspend fun show(then: suspend () -> Unit) {
    val helper = NavHelper(this, Transitions.coverHorizontal)
    // Stopping from the pause dialog leaves the screen through the same helper that showed it.
    setup(then) { helper.goBack() }
    helper.show(display.root)
    startAnimation()
  }

  private inner class ControlPanel: AnimationControlDialog(deps, viewTint, showProgress = false) {
    override suspend fun pause() { animation?.pause() }
    override suspend fun resume() { animation?.resume() }
    override suspend fun reset() {
      moveToSequence(1)
    }

    override suspend fun stop() {
      onStop()
    }
  }

  private lateinit var then: suspend () -> Unit

  /**
   * Back is handled like a tap, so it also opens the pause dialog.
   */
  private val tapCatcher = vf.layoutView {}.onClick { ControlPanel().showPauseDialog() }.onBackIsLikeOnClick()

  suspend fun startAnimation() {
    // Waits for any previous animation to finish cancelling so two steps never play at once.
    animation?.cancelAndJoin()
    animation = animView.play(Int.MAX_VALUE, from = "Step${currentSequence}_start", until = "Step${currentSequence}_end")
  }

  private suspend fun moveToSequence(seq: Int) {
    val screenDisplay = display
    try {
      // User input stays blocked while the animation fades to the new step
      screenDisplay.blockUserInput()
      animView.fadeOutAndIn {
        // Cancels the old step while the view is faded out, then starts the new one and updates
        // its label.
        animation?.cancel()
        currentSequence = seq
        startAnimation()
        instruction.setText(instructionLabel(seq).orEmpty(), true)
      }
    } finally {
      // Input comes back even if the fade throws or the coroutine is cancelled.
      screenDisplay.restoreUserInput()
    }
  }

  companion object {
    /**
     * Both factories only choose the animation file, tint and label source.
     */
    fun smokingMindfully(deps: KwitUiDeps) = AnimationSequenceScreen(
        deps,
        animKey = "CessationProgram/smokingMindfully.json",
        viewTint = deps.theme.get().colors.smokingMindfully.color,
        instructionLabel = ::smokingMindfully,
    )

    fun smokingConsciously(deps: KwitUiDeps, tint: Color) = AnimationSequenceScreen(
        deps,
        animKey = "CessationProgram/smokingConsciouslyAnim.json",
        viewTint = tint,
        instructionLabel = ::smokingConsciously,
    )
  }
}
