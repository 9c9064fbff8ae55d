/*
 * Adds an optional background to a Modifier from a Gradient. A null gradient leaves the Modifier
 * unchanged, and equal end colours give a plain solid background. Otherwise a linear gradient is
 * painted, placed by a GradientType.
 */
package fr.evralix.android.uicontrols.views

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import fr.evralix.applib.jetpackcompose.Gradient

fun Modifier.backgroundGradient(type: GradientType = GradientType.classic, colors: Gradient?): Modifier {
    // The whole expression is null only when colors is null, which makes the elvis fall back to
    // the receiver.
    return colors?.let {
        when (colors.from == colors.to) {
            true -> background(color = colors.from)
            false -> drawBehind {
                // Start and end are scaled by the current draw size. For example, classic on a
                // 100×50 area runs from (0, 50) to (100, 0). The rect is drawn 15 px taller than
                // the area.
                drawRect(
                        brush = Brush.linearGradient(
                                colors = colors.colors,
                                start = Offset(size.width * type.x.x, size.height * type.x.y),
                                end = Offset(size.width * type.y.x, size.height * type.y.y)
                        ),
                        topLeft = Offset.Zero,
                        size = Size(size.width, size.height + 15)
                )
            }
        }
    } ?: this
}
