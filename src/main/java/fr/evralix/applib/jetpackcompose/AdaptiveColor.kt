/*
 * Holds a light and a dark color and, during composition, returns one of them based on the theme
 * in localTheme; if no dark color is given, it defaults to light.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fr.evralix.android.localTheme
import fr.evralix.model.ThemeId

data class AdaptiveColor(val light: Color, val dark: Color = light) {
    val current: Color
        @Composable get() = when (localTheme.current) {
            ThemeId.clear -> light
            ThemeId.darkBlue -> dark
        }
}
