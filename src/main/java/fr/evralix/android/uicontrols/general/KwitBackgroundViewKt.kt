/*
 * Adds a modifier that paints the app background gradient as a radial gradient behind a view's
 * content.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import fr.evralix.android.classes.themes.KwitGradient
import kotlin.math.pow
import kotlin.math.sqrt

fun Modifier.backgroundKwitBackgroundView(): Modifier = composed { 
    // The radius always reaches past the far corner, which sits (1.5w, 1.2h) from the centre while
    // the radius spans (2w, 1.4h); for a 100×200 px view the corner is 283 px away and the radius
    // is 344 px.
    KwitGradient.appBackground().colors.let { colors ->
        this.drawBehind { 
            // Radial gradient centred above-left of the view, large enough to cover it entirely
            drawRect(
                brush = Brush.Companion.radialGradient(
                    colors = colors,
                    center = Offset(
                        x = -size.width * 0.5f,
                        y = -size.height * 0.2f
                    ),
                    radius = sqrt(x = (size.width * 2).pow(2) + (size.height * 1.4f).pow(2))
                )
            )
        }
    }
}
