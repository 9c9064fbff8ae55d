/*
 * Customizes the conversion of markdown into an Android spanned string. Bold, italic and small
 * runs can get a color or font span instead of the default styling, or in addition to it. Each
 * such span is pushed on spanStack as an open entry that starts at the current text length and has
 * -1 as its end. Image names get a default tint query parameter. Links become clickable spans,
 * tinted and optionally underlined, that call onLinkTap. The number of onStyleEnd calls for a
 * style must match the entries pushed in onStyleStart.
 */
package fr.evralix.android

import android.net.Uri
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.screens.WebScreen
import fr.evralix.applib.Font
import fr.evralix.applib.android.BaseClickableSpan
import fr.evralix.applib.android.FontSpan
import fr.evralix.applib.jetpackcompose.Markdown.MarkdownStyle
import fr.evralix.applib.jetpackcompose.Markdown.MarkdownStyle.bold
import fr.evralix.applib.jetpackcompose.Markdown.MarkdownStyle.italics
import fr.evralix.applib.jetpackcompose.Markdown.SpannedStringListener
import fr.evralix.applib.jetpackcompose.Markdown.SpannedStringListener.PositionedSpans
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color

data class KwitSpannedStringListener(
    val boldColor: Color? = null,
    val keepBold: Boolean = false,
    val onLinkTap: suspend (String) -> Unit = {
        if (!it.startsWith("http")) assertionFailed(IllegalArgumentException("Don't know how to handle link tap on $it, you must set a custom onLinkTap to handle it"))
        else {
            val deps = KwitUiDeps.instance
            if (deps != null) WebScreen(deps).showModal(it)
        }
    },
    val tintColor: Color? = null,
    val iconSize: Float = 14 * PX.pixelsPerDP * PX.fontZoomFactor,
    val customEmphasizedFont: Font? = null,
    /** Bold runs are drawn in this font, when given (as italics in [customEmphasizedFont]). */
    val boldFont: Font? = null,
    val customSmallFont: Font? = null,
    val linkTint: Color? = KwitPalette.kwitGreen.color,
    val underlineLinks: Boolean = true,
) : SpannedStringListener() {

    override fun onStyleStart(style: MarkdownStyle) {
        when {
            // The first matching branch wins, so this branch also handles boldFont. With
            // boldColor, boldFont and keepBold all set, it pushes three entries: the color, the
            // font, and the default bold entry.
            style == bold && boldColor != null -> {
                spanStack += PositionedSpans(
                    ForegroundColorSpan(boldColor.argb),
                    s.length,
                    -1,
                )
                if (boldFont != null) spanStack += PositionedSpans(FontSpan(boldFont), s.length, -1)
                if (keepBold) super.onStyleStart(style)
            }

            // This branch is reached only when boldColor is null. The font span replaces the
            // default bold entry, so one onStyleEnd call closes it.
            style == bold && boldFont != null -> {
                spanStack += PositionedSpans(
                    FontSpan(boldFont),
                    s.length,
                    -1,
                )
            }

            style == italics && customEmphasizedFont != null -> {
                spanStack += PositionedSpans(
                    FontSpan(customEmphasizedFont),
                    s.length,
                    -1,
                )
            }

            style == MarkdownStyle.small && customSmallFont != null -> {
                spanStack += PositionedSpans(
                    FontSpan(customSmallFont),
                    s.length,
                    -1,
                )
            }

            else -> {
                // This covers styles with no custom setting, including bold when neither boldColor
                // nor boldFont is set.
                super.onStyleStart(style)
            }
        }
    }

    override fun onImage(name: String) {
        val uri = Uri.parse(name)
        var u = uri
        // A tint already in the image name is kept. For example, "icon" with a tintColor becomes
        // "icon?tint=" followed by tintColor.toString().
        if (uri.getQueryParameter("tint") == null && tintColor != null) {
            u = u.buildUpon().appendQueryParameter("tint", tintColor.toString()).build()
        }
        super.onImage(u.toString())
    }

    override fun onStyleEnd(style: MarkdownStyle) {
        super.onStyleEnd(style)
        // Each extra end call happens only in the case where onStyleStart pushed an extra entry,
        // keeping starts and ends paired.
        if (boldColor != null && style == bold && keepBold) super.onStyleEnd(style)
        if (boldColor != null && style == bold && boldFont != null) super.onStyleEnd(style)
    }

    override fun onLink(
        text: String,
        url: String,
    ) {
        // The tap handler passes the url, not the displayed text, to onLinkTap. A null linkTint,
        // or underlineLinks set to false, sends a null span in place of that styling.
        appendSpans(text, BaseClickableSpan { onLinkTap(url) },
            linkTint?.let { ForegroundColorSpan(it.argb) },
            if (underlineLinks) UnderlineSpan() else null
        )
    }
}
