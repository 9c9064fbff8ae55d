/*
 * Returns the modifier unchanged when text is null. Otherwise text is measured and remembered
 * during composition, and the draw phase paints the circle over the content and then the text, if
 * any.
 */
package fr.evralix.android.uicommons.extensions

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.android.div
import fr.evralix.applib.android.minus

// Draws a round badge centered on the top-right corner, with the text in it unless it is blank.
public fun Modifier.badge(
    text: String? = null,
    height: Dp = 20.dp,
): Modifier =
    if (text != null) composed {
        // Blank text yields null, so only the circle is drawn.
        val measuredText = when (text.isBlank()) {
            true -> null
            false -> {
                val textMeasurer = rememberTextMeasurer()
                val density = LocalDensity.current
                // Keyed on text, height and density, so the layout is measured again when any
                // of them changes.
                remember(text, height, density, textMeasurer) {
                    // The font size is the badge height converted to sp, so the text scales with
                    // the badge diameter.
                    textMeasurer.measure(
                        text = text,
                        style = KwitFont.info.textStyle.copy(color = KwitColors.primaryWhite, fontSize = with(density) { height.toSp() }),
                    )
                }
            }
        }
        drawWithContent {
            // The content is drawn first so that the badge paints on top of it.
            drawContent()
            // The center is the top-right corner, so the circle spills half its size outside the
            // bounds: with a 20.dp height, the radius is 10.dp past both the top and right edges.
            val badgePosition = Offset(size.width, 0f)
            drawCircle(
                color = KwitColors.notificationBadge,
                radius = height.toPx() / 2,
                center = badgePosition,
            )
            // topLeft is the corner minus half the measured text size, which puts the text box's
            // center on the circle's center.
            if (measuredText != null) drawText(
                textLayoutResult = measuredText,
                topLeft = badgePosition - measuredText.size / 2f,
            )
        }
    } else this
