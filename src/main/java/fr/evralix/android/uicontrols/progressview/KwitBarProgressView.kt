/*
 * Draws a horizontal progress bar on a Canvas, with an optional percentage label below it. The
 * fill ratio is value divided by total, computed once per composition. The label is measured
 * before drawing so its height can size the Canvas, and it is then drawn just under the bar.
 */
package fr.evralix.android.uicontrols.progressview

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont

import kotlin.math.max
import kotlin.math.roundToInt

@Composable
fun KwitBarProgressView(
    modifier: Modifier = Modifier,
    color: Color = KwitColors.primaryGreen,
    height: Dp = 4.dp,
    showLabel: Boolean = false,
    textSize: Float = 0f,
    value: Number,
    total: Number
) {
    // The ratio is used without clamping, e.g. 3 of 4 gives 0.75, and a zero total gives an
    // infinite or NaN ratio.
    val progress = value.toDouble() / total.toDouble()

    val textLayoutResult =
        if (!showLabel) {
            null
        } else {
            // For example, a ratio of 0.756 becomes 75.6, which rounds to "76%".
            val text = "${(100f * progress).roundToInt()}%"

            val textMeasurer = rememberTextMeasurer()

            // The measurement is recomputed only when the label text changes.
            remember(text) {
                textMeasurer.measure(
                    text = text,
                    style = KwitFont.emphasizedInfo.textStyle.copy(
                        color = color,
                        fontSize = textSize.sp
                    )
                )
            }
        }

    val density = LocalDensity.current.density

    // Converts the bar height to pixels, e.g. 4 dp at density 2.5 gives 10 px, so the bar's centre
    // line sits at 5 px.
    val barHeight = density * height.value
    val barMiddle = barHeight / 2

    Canvas(
        modifier = Modifier
            // Room for the label (plus a gap) below the bar
            .height(
                (textLayoutResult?.let { it.size.height / density + 8 } ?: 0f).dp + height
            )
            .then(modifier)
    ) {
        // The full-width gray track is drawn first so that the coloured fill paints over it.
        drawLine(
            color = KwitColors.primaryLightGray,
            start = Offset(0f, barMiddle),
            end = Offset(size.width, barMiddle),
            strokeWidth = barHeight,
            cap = StrokeCap.Round
        )

        val filledWidth = (size.width * progress).toFloat()

        drawLine(
            color = color,
            start = Offset(0f, barMiddle),
            end = Offset(filledWidth, barMiddle),
            strokeWidth = barHeight,
            cap = StrokeCap.Round
        )

        textLayoutResult?.let {
            drawText(
                it,
                topLeft = Offset(
                    max(0f, filledWidth - it.size.width),
                    barHeight + 8 * density
                )
            )
        }
    }
}
