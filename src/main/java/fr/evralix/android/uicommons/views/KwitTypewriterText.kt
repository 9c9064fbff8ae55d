/*
 * Reveals Markdown text like a typewriter: the string is converted once per value into styled text
 * with medium gray bold, and an animated counter runs from zero to its length. Each recomposition
 * makes every character past the counter transparent, and the effect restarts the counter when the
 * string changes.
 */
package fr.evralix.android.uicommons.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.stdlib.extensions.minOf

/**
 * The default duration is 13 ms per raw character, so 100 characters take 1300 ms, including
 * Markdown markup that may not be shown.
 */
@Composable
fun KwitTypewriterText(
    modifier: Modifier = Modifier,
    string: String,
    durationMillis: Int = 13 * string.length,
    delayMillis: Int = 0
) {
    val formattedString = remember(string) {
        Markdown.convertToAnnotatedString(string, Markdown.AnnotatedStringListener().apply {
            boldStyle = KwitFont.emphasizedContent.style.copy(color = KwitColors.primaryMediumGray)
        })
    }
    val progress = remember { Animatable(0f) }

    // Characters not revealed yet stay in the layout but are drawn transparent, so the text doesn't reflow
    val progressAnnotatedString = buildAnnotatedString {
        append(formattedString)
        // Truncating the counter means that at 4.7 the first four characters are visible.
        addStyle(
            style = SpanStyle(color = Color.Transparent),
            start = minOf(progress.value.toInt(), formattedString.length),
            end = formattedString.length
        )
    }

    Text(
        progressAnnotatedString,
        modifier = modifier,
        color = KwitColors.primaryMediumGray,
        font = KwitFont.content.font,
        textAlign = TextAlign.Justify,
    )

    LaunchedEffect(string) {
        // Snapping to zero restarts the reveal when the string changes in the middle of an
        // animation.
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = progressAnnotatedString.length.toFloat(),
            animationSpec = tween(durationMillis, delayMillis, LinearEasing)
        )
    }
}
