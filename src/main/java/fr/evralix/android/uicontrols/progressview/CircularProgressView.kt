/*
 * Paints a ring progress indicator behind the content, a background circle first and then the
 * progress arc over it, using the size of the element at draw time without changing layout.
 */
package fr.evralix.android.uicontrols.progressview

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.applib.jetpackcompose.drawArc
import fr.evralix.applib.jetpackcompose.drawCircle

fun Modifier.circularProgressView(
    progress: Float,
    backgroundCircleWidth: Dp = 2.dp,
    progressCircleWidth: Dp = 3.dp,
    backgroundCircleColor: Color = KwitColors.primaryWhite,
    progressCircleColor: Color = KwitColors.primaryGreen
): Modifier {
    return drawBehind {
        // The circle is shrunk by the progress stroke width in each dimension, e.g. a 100 px box
        // with a 3 dp stroke at density 2 gives a 94 px circle.
        drawCircle(
            backgroundCircleColor,
            backgroundCircleWidth,
            Size(
                size.width - progressCircleWidth.toPx(),
                size.height - progressCircleWidth.toPx()
            )
        )
        drawArc(progressCircleColor, progressCircleWidth, 270f, progress)
    }
}
