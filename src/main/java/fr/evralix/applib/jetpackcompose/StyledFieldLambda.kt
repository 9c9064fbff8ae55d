/*
 * Holds every argument of one styledField call and replays that exact call each time it is invoked
 * with a composer and an int, so the field can be drawn again without its caller.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * All fields are fixed at construction. valueState keeps the state object itself, not its current
 * value, so a change made to it later is seen when the call replays. The three trailing ints are
 * passed through unchanged.
 */
class StyledFieldLambda(
    private val modifier: Modifier,
    private val label: String,
    private val valueState: MutableState<*>,
    private val content: Function2<Composer, Int, Unit>,
    private val font: Font,
    private val enabled: Boolean,
    private val keyboardType: Int,
    private val capitalization: Int,
    private val imeAction: Int,
    private val fontSize: Long,
    private val maxLines: Int,
    private val minLines: Int,
    private val iconRes: Int?,
    private val letterSpacing: Long,
    private val overflow: Int,
    private val onTextLayout: Function1<*, *>?,
    private val `$dirty`: Int,
    private val `$dirty1`: Int,
    private val `$changed`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Only the composer and the force value come from this call. Everything else is captured, so
     * repeated invocations differ only in those two arguments.
     */
    override fun invoke(`$composer`: Composer, `$force`: Int) {
        // Arguments are passed by name, so their order here does not matter, but each name must
        // match a styledField parameter.
        styledField(
            modifier = modifier,
            label = label,
            valueState = valueState,
            content = content,
            font = font,
            enabled = enabled,
            keyboardType = keyboardType,
            capitalization = capitalization,
            imeAction = imeAction,
            fontSize = fontSize,
            maxLines = maxLines,
            minLines = minLines,
            iconRes = iconRes,
            letterSpacing = letterSpacing,
            overflow = overflow,
            onTextLayout = onTextLayout,
            `$dirty` = `$dirty`,
            `$dirty1` = `$dirty1`,
            `$changed` = `$changed`,
            `$composer` = `$composer`,
            `$force` = `$force`
        )
    }
}
