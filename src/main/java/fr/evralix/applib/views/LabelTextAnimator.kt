package fr.evralix.applib.views

import fr.evralix.applib.Text
import fr.evralix.applib.fadeOutAndIn
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Idea: the current label's text is modified via a fadeout/fadein.
class LabelTextAnimator(private val label: Label) {
	private var textFadingAnimation: Job? = null

	private fun setText(fade: Boolean?, changeText: () -> Unit) {
		// Cancel last fade while setting new text
		textFadingAnimation?.cancel()
		textFadingAnimation = null
		// Only false skips the fade; null fades like true.
		if (fade == false) {
			changeText()
			// A cancelled fade may have left the label part-transparent, so opacity is restored.
			label.alpha = 1f
		} else {
			textFadingAnimation =  label.display.launch(Dispatchers.Main) {
				try {
					label.fadeOutAndIn {
						changeText()
					}
					textFadingAnimation = null
				} catch (e: Exception) {
					if (e.isJobCancellation()) {
						if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
					} else {
						if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
					}
				}
			}
		}
	}

	fun setText(newText: Text, fade: Boolean?) {
		// A forced fade runs even when the text is unchanged.
		if (fade == true || label.text.get() != newText)
			setText(fade) {
				// The text is modified only if different from the current text, unless a fade is forced
				label.text %= newText
			}
	}

	fun setText(newText: String, fade: Boolean?) {
		// Only a single-segment text can match the string; any other text counts as different.
		if (fade == true || label.text.get().segments.singleOrNull()?.first != newText)
			setText(fade) {
				// The text is modified only if different from the current text, unless a fade is forced
				label.label %= newText
			}
	}
}
