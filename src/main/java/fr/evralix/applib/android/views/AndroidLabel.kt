/*
 * Shows a Text value in an Android TextView and keeps the view in step with the Label's observable
 * properties. Each ownedVar pushes its value into the view through onChange, and the two gravity
 * vars are combined into one observed value. The text is turned into a Spanned with the current
 * markdown listener. Applying it also sets line spacing and link handling, and updates a copy var
 * that the intrinsic size methods read, so the size is recomputed after each text change.
 */
package fr.evralix.applib.android.views

import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import fr.evralix.applib.Font
import fr.evralix.applib.Text
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.BaseClickableSpan
import fr.evralix.applib.android.gravityOf
import fr.evralix.applib.android.toSpanned
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.applib.ownedVar
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.defaultText
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class AndroidLabel(display: AndroidDisplay, val view: TextView = TextView(display.activity)) :
    AndroidKView(display, view), Label {
    init {
        // Alignment follows gravity, so the gravity set from hGravity also controls horizontal
        // text alignment.
        view.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
    }

    private val spannedCopy = Var<Any?>("")

    override val hGravity = ownedVar<Label, HGravity>(HGravity.HCENTER)
    override val vGravity = ownedVar<Label, VGravity>(VGravity.TOP)
    /**
     * Runs again whenever either hGravity or vGravity changes, and writes the combined flags into
     * the view.
     */
    private val gravity = observe { gravityOf(hGravity(), vGravity()) }.onChange { view.gravity = it }
    /**
     * When true, the line count is unlimited; when false, the view is held to one line.
     */
    override val multiline = ownedVar<Label, Boolean>(false).onChange { view.maxLines = if (it) Int.MAX_VALUE else 1; view.isSingleLine = !it }
    /**
     * Truncation only ever happens at the end of the text; false removes it.
     */
    override val ellipsize = ownedVar<Label, Boolean>(false).onChange { view.ellipsize = if (it) TextUtils.TruncateAt.END else null }
    override val font = ownedVar<Label, Font?>(null)
    override val markdownListener = ownedVar<Label, Markdown.SpannedStringListener?>(Markdown.SpannedStringListener())
    override val label = ownedVar<Label, String?>(null)
    /**
     * Bound to defaultText until a caller assigns its own Text.
     */
    override val text = OwnedVar<Label, Text>(this, Var.bind { defaultText })
    /**
     * Pairs the Text with its Spanned form, so the handler gets both the style segments and the
     * rendered text.
     */
    private val spanned by observe {
            val current = text()
            current to current.toSpanned(markdownListener())
        }.onChange { (text, spanned) ->
            view.text = spanned
            // Uses the largest lineSpacing among the segments as extra spacing, for example 2f and
            // 4f give 4f, and falls back to 0f when there are no segments.
            view.setLineSpacing(text.segments.map { it.second.lineSpacing }.maxOfOrNull { it } ?: 0f, 1f)
            // A link movement method is installed only when clickable spans exist, so those spans
            // respond to taps; otherwise it is cleared.
            view.movementMethod = if ((spanned as? Spanned)?.getSpans(0, spanned.length, BaseClickableSpan::class.java)?.isNotEmpty() == true) LinkMovementMethod.getInstance() else null
        // Writes the new text into spannedCopy, which the intrinsic size methods read.
        spannedCopy.remAssign(text)
    }

    private fun getAlignment(alignment: HGravity): Int = when (alignment) {
        HGravity.HCENTER -> View.TEXT_ALIGNMENT_CENTER
        HGravity.LEFT -> View.TEXT_ALIGNMENT_TEXT_START
        HGravity.RIGHT -> View.TEXT_ALIGNMENT_TEXT_END
    }

    /**
     * This Label never shrinks its text to fit.
     */
    override val autoshrink get() = false

    override fun intrinsicHeight(width: Float?): Float? {
        spannedCopy.get() // make sure we recompute the intrinsic size when the text changes
        return super<AndroidKView>.intrinsicHeight(width)
    }
    override fun intrinsicWidth(height: Float?): Float? {
        spannedCopy.get() // make sure we recompute the intrinsic size when the text changes
        return super<AndroidKView>.intrinsicWidth(height)
    }
}
