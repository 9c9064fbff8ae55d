/*
 * Builds two-stop Gradient values from KwitColors. The fixed gradients are object properties,
 * created once when the object initialises from the colors as declared. Two composable functions
 * build background gradients from adaptive colors each time they are called. Because they read
 * .current, they must run inside composition.
 */
package fr.evralix.android.classes.themes

import androidx.compose.runtime.Composable

import fr.evralix.android.classes.themes.KwitColors.appBackgroundEndGradientAdaptive
import fr.evralix.android.classes.themes.KwitColors.backgroundAdaptive
import fr.evralix.android.classes.themes.KwitColors.backgroundEndGradientAdaptive
import fr.evralix.android.classes.themes.KwitColors.energyChartStartGradient
import fr.evralix.android.classes.themes.KwitColors.primaryAzur
import fr.evralix.android.classes.themes.KwitColors.primaryBlue
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientAzur
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientBlue
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientGold
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientGreen
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientLightBlue
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientLightGreen
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientOrange
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientPink
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientPurple
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientRed
import fr.evralix.android.classes.themes.KwitColors.primaryEndGradientYellow
import fr.evralix.android.classes.themes.KwitColors.primaryGold
import fr.evralix.android.classes.themes.KwitColors.primaryGreen
import fr.evralix.android.classes.themes.KwitColors.primaryLightBlue
import fr.evralix.android.classes.themes.KwitColors.primaryLightGray
import fr.evralix.android.classes.themes.KwitColors.primaryLightGreen
import fr.evralix.android.classes.themes.KwitColors.primaryOrange
import fr.evralix.android.classes.themes.KwitColors.primaryPink
import fr.evralix.android.classes.themes.KwitColors.primaryPurple
import fr.evralix.android.classes.themes.KwitColors.primaryRed
import fr.evralix.android.classes.themes.KwitColors.primaryYellow
import fr.evralix.applib.jetpackcompose.Gradient

object KwitGradient {
    /**
     * Each color gradient starts at a primary color and ends at the matching end-gradient color of
     * the same hue.
     */
    val pink = Gradient(primaryPink, primaryEndGradientPink)
    val lightGreen = Gradient(primaryLightGreen, primaryEndGradientLightGreen)
    val azur = Gradient(primaryAzur, primaryEndGradientAzur)
    val yellow = Gradient(primaryYellow, primaryEndGradientYellow)
    val purple = Gradient(primaryPurple, primaryEndGradientPurple)
    val orange = Gradient(primaryOrange, primaryEndGradientOrange)
    val lightBlue = Gradient(primaryLightBlue, primaryEndGradientLightBlue)
    val red = Gradient(primaryRed, primaryEndGradientRed)
    val gold = Gradient(primaryGold, primaryEndGradientGold)
    val green = Gradient(primaryGreen, primaryEndGradientGreen)
    val blue = Gradient(primaryBlue, primaryEndGradientBlue)
    /**
     * Both stops are the same color, so this gradient shows no change of color.
     */
    val lightGray = Gradient(primaryLightGray, primaryLightGray)

    /**
     * Background of a card/cell.
     *
     * @return the current gradient
     */
    @Composable
    fun cardBackground(): Gradient {
        // Reads .current of two adaptive colors, so the result depends on the composition it is
        // called from, and a new Gradient is returned on every call.
        return Gradient(backgroundAdaptive.current, backgroundEndGradientAdaptive.current)
    }

    /**
     * Background of the app (root view).
     *
     * @return the current gradient
     */
    @Composable
    fun appBackground(): Gradient {
        // Same start stop as cardBackground; only the end color differs.
        return Gradient(backgroundAdaptive.current, appBackgroundEndGradientAdaptive.current)
    }

    /**
     * copy(alpha = 0.1f) keeps each color's channels and sets alpha to 0.1, so both stops are
     * faint tints over whatever lies beneath.
     */
    val energyChart = Gradient(energyChartStartGradient.copy(alpha = 0.1f), primaryGreen.copy(alpha = 0.1f))
}
