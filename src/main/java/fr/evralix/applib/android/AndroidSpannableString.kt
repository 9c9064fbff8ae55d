/*
 * Turns a Text's font segments into one concatenated CharSequence: each segment either gets a
 * FontSpan over its whole length, or, when a listener is given, is rendered as Markdown.
 */
package fr.evralix.applib.android

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import fr.evralix.applib.Text
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger

fun Text.toSpanned(listener: Markdown.SpannedStringListener?): CharSequence {
    try {
        return TextUtils.concat(*segments.map { (string, font) ->
            if (listener == null) SpannableString(string).apply { setSpan(FontSpan(font), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
            else {
                // One listener serves every segment, so its default font must be reset before each
                // conversion.
                listener.defaultFont = font
                Markdown.convertToSpanned(string, listener)
            }
        }.toTypedArray())
    } catch (e: Throwable) {
        if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Error", e)
        throw e
    }
}
