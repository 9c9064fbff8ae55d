/*
 * Stores the full argument list of a styledLabel call, including its click and text-layout
 * callbacks, and turns it into a (Composer, Int) function that runs the same styledLabel call on
 * each invocation.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Fields are set once and never change. color and iconRes may be null and are forwarded as null.
 * letterSpacing is kept as a Double, and the three bit-mask ints travel through unchanged.
 */
class StyledLabelLambda(
    private val text: CharSequence,
    private val modifier: Modifier,
    private val color: Color?,
    private val font: Font,
    private val fontSize: Long,
    private val textDecoration: TextDecoration,
    private val textAlign: TextAlign,
    private val overflow: Int,
    private val softWrap: Boolean,
    private val letterSpacing: Double,
    private val maxLines: Int,
    private val minLines: Int,
    private val iconRes: Int?,
    private val onClick: Function0<*>,
    private val onTextLayout: Function1<*, *>,
    private val style: TextStyle,
    private val `$dirty`: Int,
    private val `$dirty1`: Int,
    private val `$changed`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The caller supplies only the composer and the force flag. All other values are the ones
     * captured at construction, so two invocations differ only in those two arguments.
     */
    override fun invoke(`$composer`: Composer, `$force`: Int) {
        // Named arguments keep this call independent of parameter order, but any parameter renamed
        // or added in styledLabel must be matched here.
        styledLabel(
            text = text,
            modifier = modifier,
            color = color,
            font = font,
            fontSize = fontSize,
            textDecoration = textDecoration,
            textAlign = textAlign,
            overflow = overflow,
            softWrap = softWrap,
            letterSpacing = letterSpacing,
            maxLines = maxLines,
            minLines = minLines,
            iconRes = iconRes,
            onClick = onClick,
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
