/*
 * Turns a small markdown subset into either a Compose AnnotatedString or an Android Spanned. The
 * convert function scans the text once, left to right, and reports styles, escapes, images, links
 * and plain characters as events to a Listener. AnnotatedStringListener and SpannedStringListener
 * turn those events into output. Each listener resets its state in start and completes it in
 * finish, so one instance can be reused across conversions. For Spanned output, build must be
 * called after convert, because it reads the spans that were collected.
 */
package fr.evralix.applib.jetpackcompose

import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import fr.evralix.android.KwitApplication
import fr.evralix.android.jc.applicationPackageName
import fr.evralix.applib.Font
import fr.evralix.applib.android.FontSpan
import fr.evralix.applib.jetpackcompose.Markdown.MarkdownStyle.bold
import fr.evralix.applib.jetpackcompose.Markdown.MarkdownStyle.italics
import fr.evralix.applib.jetpackcompose.Markdown.MarkdownStyle.small
import fr.evralix.applib.jetpackcompose.Markdown.MarkdownStyle.strikethrough
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.isSubstringOf
import fr.evralix.stdlib.extensions.lowerCaseAscii
import fr.evralix.stdlib.structures.pop

/** Markdown conversion utilities.
  *
  * Supported markdown rules here are:
  *   - Bold content using `**`
  *   - Italics content using `__`
  *   - Small content using `::`
  *   - Strikethrough content using `~~`
  *   - Inline images (e.g. in text views)
  *        - Using `![Images](image_name)`, or a drawable resource ID in place of the name
  *        - Using `![Images](image_name?size=12)` for a size of 12 pixels
  *        - Using `![Images](image_name?tint=...)` for a tinted image
  *        - Using `![Images](image_name?size=12&tint=...)` for a size of 12 pixels and tinted
  */

object Markdown {

  /** A markdown string representing an image of the provided resource ID and optional arguments. */
  fun Int.markdownImage(size: Float? = null, tint: Color? = null): String =
    "$IMAGES${Uri.Builder().path(this.toString()).apply {
      if (size != null) appendQueryParameter(SIZE, size.toString())
      if (tint != null) appendQueryParameter(TINT, tint.toString())
    }})"

  /** Default conversion of a Markdown [string] to [AnnotatedString], using [listener] to provide annotations. */
  fun convertToAnnotatedString(string: String, listener: AnnotatedStringListener = AnnotatedStringListener()): AnnotatedString = listener.convert(string)

  /** Default conversion of a Markdown [string] to [Spanned], using [listener] to provide spans. */
  fun convertToSpanned(string: String, listener: SpannedStringListener = SpannedStringListener()): Spanned {
    // The listener only collects text and spans during the scan; build then assembles the Spanned
    // from them.
    convert(string, listener)
    return listener.build()
  }

  /** Default rough heuristic about whether [string] is Markdown. No false negative guaranteed. */
  fun isMarkdown(string: String): Boolean =
    MarkdownStyle.entries.any { string.contains(it.separator) } || string.contains('[')

  /**
   * Style separators are checked before any other rule, and each style is toggled on its own. For
   * example, "**a**" gives onStyleStart(bold) at i=0, append('a'), then onStyleEnd(bold) at i=3. A
   * style that is never closed is left open.
   */
  fun convert(string: String, listener: Listener) = with(listener) {
    start()
    val length = string.length
    val isStyleStarted = BooleanArray(MarkdownStyle.entries.size)
    var i = 0
    while (i < length) {
      val c = string[i]
      // When several separators could match, the first entry in declaration order wins.
      val style = MarkdownStyle.entries.firstOrNull { it.separator.isSubstringOf(string, i) }
      if (style != null) {
        isStyleStarted[style.ordinal] = isStyleStarted[style.ordinal].not()
        if (isStyleStarted[style.ordinal]) onStyleStart(style) else onStyleEnd(style)
        i += style.separator.length
      }
      else if (c == '\\' && i < length - 1) { append(string[i + 1]); i += 2 }
      else if (c == '!' && i + IMAGES.length < length && IMAGES.isSubstringOf(string, i)) {
        // The image argument runs to the first ')' after the prefix, so a name or query cannot
        // itself contain ')'.
        val closingIndex = string.indexOf(')', i + IMAGES.length)
        // indexOf returns -1 when nothing is found, which fails this range check and throws
        // IllegalStateException.
        check(closingIndex in 0 ..< length) { "Missing ')' to close image reference" }
        onImage(string.substring(i + IMAGES.length, closingIndex))
        i = closingIndex + 1
      }
      else if (c == '[') {
        // For "[a](b)": the ']' is at 2, '(' must sit at 3, and the ')' is at 5. This gives text
        // "a", url "b", and the scan resumes at 6.
        val closingIndex = string.indexOf(']', i + 1)
        check(closingIndex in 0 ..< length) { "Missing ']' to close link"}
        check(closingIndex + 1 < length && string[closingIndex + 1] == '(') { "Expected '(' to start link URL" }
        val closingIndex2 = string.indexOf(')', closingIndex + 2)
        check(closingIndex2 in 0 ..< length) { "Expected ')' to end link URL"}
        onLink(text = string.substring(i + 1, closingIndex), url = string.substring(closingIndex + 2, closingIndex2))
        i = closingIndex2 + 1
      }
      else { append(c); i++ }
    }
    finish()
  }

  /**
   * Event order is start, then any mix of append, style, image and link events, then finish.
   */
  interface Listener {
    fun start()
    fun finish()

    fun onStyleStart(style: MarkdownStyle)
    fun onStyleEnd(style: MarkdownStyle)

    fun onImage(name: String)
    fun onLink(text: String, url: String)

    fun append(c: Char)
  }

  /**
   * Each ordinal indexes the toggle array in convert, and each separator is two characters long.
   */
  enum class MarkdownStyle(val separator: String) {
    bold("**"),
    italics("__"),
    small("::"),
    strikethrough("~~"),
  }

  /**
   * Styles are kept on the AnnotatedString.Builder's own style stack. The body style is pushed
   * first and popped in finish.
   */
  open class AnnotatedStringListener: Listener {
    protected open val bodyStyle: SpanStyle get() = SpanStyle()
    open var boldStyle = SpanStyle(fontWeight = FontWeight.Bold)
    open var italicsStyle = SpanStyle(fontStyle = FontStyle.Italic)
    open var smallStyle = SpanStyle()
    open var strikethroughStyle = SpanStyle(textDecoration = TextDecoration.LineThrough)

    /**
     * This is replaced on every start, so a returned AnnotatedString is not changed by later
     * conversions.
     */
    var builder = AnnotatedString.Builder()

    fun convert(string: String): AnnotatedString { convert(string, this); return builder.toAnnotatedString() }

    override fun start() {
      builder = AnnotatedString.Builder()
      builder.pushStyle(bodyStyle)
    }

    override fun finish() {
      builder.pop()
    }

    override fun onStyleStart(style: MarkdownStyle) {
      builder.pushStyle(getSpanStyleFor(style))
    }

    protected open fun getSpanStyleFor(style: MarkdownStyle): SpanStyle = when (style) {
      bold -> boldStyle
      italics -> italicsStyle
      small -> smallStyle
      strikethrough -> strikethroughStyle
    }

    /**
     * Every branch pops the most recently pushed style, whichever it is, so this relies on styles
     * being properly nested.
     */
    override fun onStyleEnd(style: MarkdownStyle) {
      when (style) {
        bold -> builder.pop()
        italics -> builder.pop()
        small -> builder.pop()
        strikethrough -> builder.pop()
      }
    }

    override fun onImage(name: String) {
      // The image name serves as both the inline content id and the alternate text. The composable
      // that shows this text must provide inline content under the same name.
      builder.appendInlineContent(name, name)
    }

    override fun onLink(text: String, url: String) {
     // The link gets an underline style, and the pop closes the link annotation so it covers only
     // the link text.
     builder.pushLink(LinkAnnotation.Url(url, styles = TextLinkStyles(SpanStyle(textDecoration = TextDecoration.Underline))))
     builder.append(text)
     builder.pop()
    }

    override fun append(c: Char) {
      builder.append(c)
    }
  }

  /**
   * Text is collected in s. Opened spans wait on spanStack with end -1. Closed spans move to
   * finishedSpans, which build applies.
   */
  open class SpannedStringListener : Listener {
    /** If not null and a FontSpan is not used, this default font should be applied to the span. */
    var defaultFont: Font? = null

    val s = StringBuilder()
    val finishedSpans = mutableListOf<PositionedSpans>()
    val spanStack = mutableListOf<PositionedSpans>()

    fun build(): Spanned {
      val result = SpannableString(s.toString())
      for ((span, start, end) in finishedSpans) {
        // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span, and text
        // inserted at its end does not.
        if (span != null) result.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      }
      return SpannedString.valueOf(result)
    }

    override fun start() {
      s.clear(); finishedSpans.clear(); spanStack.clear()
    }

    override fun finish() {
      /** If present, [defaultFont] is added to the list of spans the same as the others. If another
       *  font is explicitly set by the user for this specific markdown, this default overruled
       *  font will have no effect. */
      defaultFont?.let { finishedSpans.add(0, PositionedSpans(FontSpan(it), 0, s.length)) }
    }

    override fun onStyleStart(style: MarkdownStyle) {
      spanStack += PositionedSpans(when (style) {
        bold -> StyleSpan(Typeface.BOLD)
        italics -> StyleSpan(Typeface.ITALIC)
        // Small text is drawn at half the surrounding size.
        small -> RelativeSizeSpan(0.5f)
        strikethrough -> StrikethroughSpan()
      }, start = s.length, end = -1)
    }

    override fun onStyleEnd(style: MarkdownStyle) {
      // This closes the most recently opened span, whichever style ended, and ends it at the
      // current text length.
      val positionedSpans = spanStack.pop()!!
      finishedSpans += positionedSpans.copy(end = s.length)
    }

    override fun onLink(text: String, url: String) {
      assertionFailed(MarkdownException("Unexpected link text=${text} url=${url}"))
      s.append(text)
    }

    override fun onImage(name: String) {
      val uri = Uri.parse(name)
      // A purely numeric path is read as a resource ID, and anything else as a drawable name.
      // getIdentifier returns 0 when no drawable matches, which takeIf turns into null.
      val path = uri.path!!.lowerCaseAscii
      val resourceId =
        path.toIntOrNull()
          ?: KwitApplication.instance.resources.getIdentifier(path, "drawable", applicationPackageName).takeIf { it != 0 }
          ?: return assertionFailed(Resources.NotFoundException("Image $name not found"))
      // The default is 14 dp, scaled for font zoom and converted to pixels. For example, with 2
      // pixels per dp and a zoom of 1 this is 28 px. toInt truncates any fraction.
      val size = (uri.getQueryParameter(SIZE)?.toDoubleOrNull() ?: 14 * PX.pixelsPerDP * PX.fontZoomFactor)
        .toInt()
      val tint = uri.getQueryParameter(TINT)?.let { with(Color) { it.toColorOrNull() } }
      ResourcesCompat.getDrawable(KwitApplication.instance.resources, resourceId, null)!!.apply {
        setBounds(0, 0, size, size)
        if (tint != null) {
          // mutate gives this drawable its own state, so the tint does not spread to other
          // drawables loaded from the same resource.
          mutate()
          DrawableCompat.setTint(this, tint.argb)
        }
      }.let {
        // The image needs some characters to cover, so five placeholder characters are added and
        // the ImageSpan draws over them.
        appendSpans("[IMG]", ImageSpan(it, DynamicDrawableSpan.ALIGN_BOTTOM))
      }
    }

    override fun append(c: Char) {
      s.append(c)
    }

    /**
     * Each non-null span covers exactly the text appended by this call.
     */
    fun appendSpans(text: String, vararg spans: Any?) {
      val start = s.length
      s.append(text)
      for (span in spans) if (span != null) finishedSpans += PositionedSpans(span, start = start, end = s.length)
    }

    /**
     * end stays -1 while the span is still open on spanStack.
     */
    data class PositionedSpans(val span: Any?, val start: Int, val end: Int)
  }

  /**
   * convert and markdownImage share this prefix, so changing it affects both how images are
   * written and how they are read.
   */
  private const val IMAGES = "![Images]("
  /**
   * markdownImage writes these query keys and onImage reads them. For example,
   * 12.markdownImage(size = 12f) yields "![Images](12?size=12.0)".
   */
  const val SIZE = "size"
  const val TINT = "tint"

}
