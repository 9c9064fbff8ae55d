/*
 * Wraps a styledText call as a (Composer, Int) function. It captures text, modifier, colour, font
 * settings, spacing, alignment, line limits, layout callback and style, then replays the call with
 * them whenever invoked.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Every field is immutable after construction. color, fontSize, letterSpacing and lineHeight are
 * held as raw Long values, and the three dirty and changed ints are forwarded exactly as they were
 * received.
 */
class StyledTextLambda(
    private val text: CharSequence,
    private val modifier: Modifier,
    private val color: Long,
    private val fontSize: Long,
    private val fontStyle: FontStyle,
    private val fontWeight: FontWeight,
    private val fontFamily: FontFamily,
    private val letterSpacing: Long,
    private val textDecoration: TextDecoration,
    private val textAlign: TextAlign,
    private val lineHeight: Long,
    private val overflow: Int,
    private val softWrap: Boolean,
    private val maxLines: Int,
    private val minLines: Int,
    private val onTextLayout: Function1<*, *>,
    private val style: TextStyle,
    private val `$dirty`: Int,
    private val `$dirty1`: Int,
    private val `$changed`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Only the composer and the force value vary between calls. The rest comes from the captured
     * fields, so repeated invocations run the same text call.
     */
    override fun invoke(`$composer`: Composer, `$force`: Int) {
        // Each argument is matched by name, so the listing order here is free, but every name must
        // exist among styledText's parameters.
        styledText(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = lineHeight,
            overflow = overflow,
            softWrap = softWrap,
            maxLines = maxLines,
            minLines = minLines,
            onTextLayout = onTextLayout,
            style = style,
            `$dirty` = `$dirty`,
            `$dirty1` = `$dirty1`,
            `$changed` = `$changed`,
            `$composer` = `$composer`,
            `$force` = `$force`
        )
    }
}
