/*
 * Runs a guided breathing exercise on a full-screen page: an animation plays one segment per step,
 * a label shows each step's instruction, and a countdown shows the remaining seconds. show calls
 * setup, pushes the page, logs analytics if enabled and calls start. start launches one coroutine
 * that plays the intro, every round of steps and the final step, with the countdown running
 * alongside after the intro. Tapping the animation, or pressing back, opens a dialog that pauses,
 * resumes, restarts or leaves through the shared job and animation handles.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.instruction
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.endMarker
import fr.evralix.app.ui.lottieKey
import fr.evralix.app.ui.startMarker
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.AnimationControlDialog
import fr.evralix.applib.Animation
import fr.evralix.applib.KView
import fr.evralix.applib.LottieView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.setText
import fr.evralix.model.BreathingExercise
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.extensions.currentJob
import fr.evralix.stdlib.obs.Var
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.math.ceil

class BreathingExercisePage(deps: KwitUiDeps) : KwitProxyKView(deps) {
    @JvmField
    var areAnalyticsEnabled = false
    private var exercise: BreathingExercise by Var(BreathingExercise.calm)
    /**
     * Null means the countdown has not begun, and the stopwatch label then shows an empty string.
     */
    private var remainingSeconds: Int? by Var<Int?>(null)

    /**
     * Assigned only by setup, so setup (or show) must run before a run reaches its end and calls
     * it.
     */
    private lateinit var then: suspend () -> Unit

    private val stopwatch: Label = vf.label()(fonts.regular16White).label {
        remainingSeconds?.let { stopwatchText(it) } ?: ""
    }
    private val instructionLabel: Label = vf.label().multiline(true)(fonts.bold16White)
    private val anim: LottieView = vf.lottie(null).onClick { ControlDialog().showPauseDialog() }.onBackIsLikeOnClick()

    // Each view is positioned on its own; a failing positioner is reported and the layout goes on.
    override val realView: KView = vf.layoutView {
        val animPositioner = _internalGetOrPutPositioner(anim)
        try {
            animPositioner.hmargin = ClearTheme.largeMargin
            // Centres the animation at 55% of the display height, e.g. y = 1100 on a 2000-pixel
            // display.
            animPositioner.centerY = animPositioner.display.height * .55f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(animPositioner)
        val stopwatchPositioner = _internalGetOrPutPositioner(stopwatch)
        try {
            stopwatchPositioner.top = ClearTheme.largeMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(stopwatchPositioner)
        val instructionPositioner = _internalGetOrPutPositioner(instructionLabel)
        try {
            // Reads anim.bottom, so the animation must be positioned before this label.
            instructionPositioner.top = anim.bottom + ClearTheme.defaultMargin
            instructionPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(instructionPositioner)
    }

    suspend fun show(exercise: BreathingExercise, then: suspend () -> Unit) {
        setup(exercise) { then() }
        nav.show(display.root)
        if (areAnalyticsEnabled) KwitAppAnalytics.instance.logBreathingExerciseStarted(exercise)
        start()
    }

    fun setup(exercise: BreathingExercise, then: suspend () -> Unit) {
        this.exercise = exercise
        this.then = then
        anim.key = exercise.lottieKey
        realView.backgroundColor = exercise.colors.color
    }

    private val nav = NavHelper(this, Transitions.coverHorizontal)

    fun start() {
        // Clears leftovers from an earlier run so a restart starts with no countdown and no
        // instruction.
        remainingSeconds = null
        instructionLabel.label %= null
        animJob = launchUISafely {
            try {
                playStep(BreathingExercise.Step.intro)
                // Counts from totalSeconds down to 0 over totalSeconds seconds, rounded up: a
                // value of 59.3 shows 60. Using the job as parent ties the countdown to the run's
                // cancellation.
                stopwatchAnim = display.animate(exercise.totalSeconds.seconds, exercise.totalSeconds.toFloat(), 0f, parent = currentJob) {
                    remainingSeconds = ceil(it).toInt()
                }
                // Plays rounds × steps.size steps in order, e.g. 3 rounds of 4 steps gives 12.
                for (t in 0 until exercise.rounds) for (s in exercise.steps) playStep(s)
                playStep(BreathingExercise.Step.final)
            } finally {
                animJob = null
                stepAnim = null
                stopwatchAnim = null
            }
            if (areAnalyticsEnabled) KwitAppAnalytics.instance.logBreathingExerciseCompleted(exercise)
            then()
        }
    }

    private var animJob: Job? = null
    private var stepAnim: Animation? = null
    private var stopwatchAnim: Animation? = null
    private suspend fun playStep(step: BreathingExercise.Step) {
        coroutineScope {
            // Stops a cancelled run before it changes the instruction text.
            ensureActive()
            instructionLabel.setText(step.instruction(exercise, false), true)
            // Plays the animation between the step's start and end markers, tied to this scope's
            // job, and keeps the handle so the dialog can pause it.
            stepAnim = anim.play(1, from = step.startMarker, until = step.endMarker, parent = currentJob)
            stepAnim?.join()
        }
    }

    private inner class ControlDialog : AnimationControlDialog(deps, exercise.colors.color, true) {
        override suspend fun pause() {
            stepAnim?.pause()
            stopwatchAnim?.pause()
        }

        override suspend fun resume() {
            stepAnim?.resume()
            stopwatchAnim?.resume()
        }

        override suspend fun reset() {
            // Waits for the old run's finally block first; otherwise that block could clear the
            // animJob that start just set.
            animJob?.cancelAndJoin()
            start()
        }

        override suspend fun stop() {
            animJob?.cancelAndJoin()
            nav.goBack()
        }

        /**
         * With the fallback below, progress is 0 before the countdown begins; e.g. 30 of 120
         * seconds left gives 0.75.
         */
        override val progress get() = 1 - remainingSeconds.toFloat() / exercise.totalSeconds
        override val remainingSeconds get() = this@BreathingExercisePage.remainingSeconds ?: exercise.totalSeconds
    }
}
