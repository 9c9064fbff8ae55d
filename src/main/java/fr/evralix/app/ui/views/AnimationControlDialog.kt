/*
 * Shows a small dialog holding only a pause button. Tapping it calls pause and swaps the content
 * for a card with reset, resume and stop buttons, and optionally a progress bar with a
 * remaining-time label. Every dismissal then runs stop or resume, chosen by stopOnDismiss. Only
 * the stop button sets that flag, and each showPauseDialog call clears it.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.padded
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Dialog
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color

/**
 * Subclasses implement the four suspend actions. They may override progress and remainingSeconds,
 * which default to 0 and are read only when showProgress is true.
 */
abstract class AnimationControlDialog(
        override val deps: KwitUiDeps,
        private val tint: Color,
        private val showProgress: Boolean,
        ): KwitUiShortcuts {
    protected open val progress get() = 0f
    protected open val remainingSeconds get() = 0

    /**
     * Indicates what to do when the dialog is dismissed.
     *
     * If false, [resume] will be called when the dialog is dismissed (default).
     * If true, [stop] will be called when the dialog is dismissed.
     *
     * This boolean is reset to false the next time the dialog is shown.
     */
    private var stopOnDismiss = false

    fun showPauseDialog() {
        // This is lateinit because the pause button's click handler must reach the dialog, and the
        // dialog is built from a layout that contains that button.
        lateinit var dialog: Dialog
        stopOnDismiss = false
        // tapping the pause button pauses and replaces it with the control buttons
        val pauseButton = vf.image {
            images.buttonPause.padded(20 * PX.pixelsPerDP)
        }.onClick {
            pause()
            // Once paused, touching outside no longer dismisses, so only back or one of the
            // control buttons closes the dialog.
            dialog.cancelMode = Dialog.CancelMode.onBack
            dialog.content = controlDialog(dialog)
        }
        dialog = vf.dialog(vf.layoutView {
            // size around the pause button
            val size = 80 * PX.pixelsPerDP
            layoutIntrinsicWidth = size
            layoutIntrinsicHeight = size
            pauseButton at {
                left = 0f
                top = 0f
                right = size
                bottom = size
            }
        }, Dialog.CancelMode.onBackOrTouchOutside)
        // Back or an outside touch before pausing also lands here and calls resume without pause
        // having run. Reset likewise ends in resume, after reset completes.
        dialog.setOnDismissListener {
            if (stopOnDismiss) stop() else resume()
        }
        dialog.show()
    }

    private fun controlDialogButton(icon: Drawing, function: suspend () -> Unit) = vf.image {
        icon.tinted(tint).withSize(25 * PX.pixelsPerDP).padded(20 * PX.pixelsPerDP)
    }.onClick(callback = function)

    private fun controlDialog(dialog: Dialog): KView {
        val resetButton = controlDialogButton(images.buttonReset) {
            reset()
            dialog.dismiss()
        }
        val resumeButton = controlDialogButton(images.buttonPlay) {
            dialog.dismiss()
        }
        val stopButton = controlDialogButton(images.buttonStop) {
            stopOnDismiss = true
            dialog.dismiss()
        }
        // Progress and text are given as lambdas, so the current overridden values are read rather
        // than the values captured when the card is built.
        val progressBar = if (showProgress) vf.progressBar(style = { t.breathingProgressStyle(tint) }, end = { progress }) else null
        val stopWatchLabel = if (showProgress) vf.label().text { Text(stopwatchText(remainingSeconds, false), fonts.regular16(tint)) } else null
        return vf.cardDialogContent {
            resetButton at {
                left = 0f
            }
            resumeButton at {
                top = 0f
                // The buttons sit left to right in one row, each as wide as the reset button.
                left = resetButton.right
                width = resetButton.width
            }
            stopButton at {
                top = 0f
                left = resumeButton.right
                width = resumeButton.width
            }
            alignCenterY(resetButton, resumeButton, stopButton)
            // Both views depend only on showProgress, so they are null together. The check also
            // smart-casts them for the layout.
            if (stopWatchLabel != null && progressBar != null) {
                stopWatchLabel at {
                    // The label goes below the button row, right-aligned with stop. The bar spans
                    // from the left edge to just before the label, centred on it.
                    top = maxBottom + ClearTheme.smallMargin
                    right = stopButton.right
                }
                progressBar at {
                    left = 0f
                    right = stopWatchLabel.left - ClearTheme.smallMargin
                    centerY = stopWatchLabel.centerY
                }
            }
        }
    }

    /**
     * These are called from the click handlers and from the dismiss listener.
     */
    protected abstract suspend fun pause()
    protected abstract suspend fun reset()
    protected abstract suspend fun stop()
    protected abstract suspend fun resume()
}
