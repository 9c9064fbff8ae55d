/*
 * Runs the suspend callback on the main scope when the span is clicked, unless the view's display
 * disallows user input. Exceptions from the callback are caught and logged: job cancellation at
 * debug level, anything else at error level.
 */
package fr.evralix.applib.android

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

data class BaseClickableSpan(private val callback: suspend () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) {
        // A null anywhere in this chain counts as input being allowed.
        if (widget.kViewOrNull?.display?.userInputAllowed ?: true) {
            mainScope().launch(Dispatchers.Main) {
                try {
                    callback()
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

    // No link styling is applied to the text
    override fun updateDrawState(ds: TextPaint) {
    }
}
