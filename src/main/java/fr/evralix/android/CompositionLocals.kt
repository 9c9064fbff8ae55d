/*
 * Supplies the Compose theme. ProvidesTheme publishes a ThemeId through localTheme and wraps its
 * content in MaterialTheme with the matching color scheme. localUiDeps has no usable default, so
 * it must be provided higher in the tree before anything reads it.
 */
package fr.evralix.android

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.model.ThemeId

/**
 * Changing the provided theme recomposes only the readers of this local, and any read without a
 * provider gets clear.
 */
val localTheme = compositionLocalOf { ThemeId.clear }
/**
 * Reading this without an enclosing provider throws at composition time.
 */
val localUiDeps = staticCompositionLocalOf<KwitUiDeps> { error("localUiDeps not initialized") }

@Composable fun getCurrentTheme() = localTheme.current
/**
 * The when has no else branch, so adding a ThemeId value requires adding its color scheme here.
 */
private fun ThemeId.getMaterialColorScheme(): ColorScheme = when (this) {
    ThemeId.clear    -> clearColorScheme
    ThemeId.darkBlue -> darkBlueColorScheme
}

@Composable
fun ProvidesTheme(id: ThemeId = KwitAppMinimal.instance?.themeId ?: ThemeId.clear, content: @Composable () -> Unit) {
    CompositionLocalProvider(localTheme provides id) {
        MaterialTheme(colorScheme = id.getMaterialColorScheme(), content = content)
    }
}

/**
 * This dark scheme differs from the clear scheme only in its surface and on-surface colors. The
 * primary colors are the same.
 */
private val darkBlueColorScheme = darkColorScheme(
    primary                = KwitColors.primaryGreen,
    primaryContainer       = KwitColors.primaryGreen,
    onPrimaryContainer     = KwitColors.primaryWhite,
    surface                = KwitColors.primaryDarkGray,
    onSurface              = KwitColors.primaryLightGray,
    onSurfaceVariant       = KwitColors.primaryLightGray,
)

private val clearColorScheme = lightColorScheme(
    primary                = KwitColors.primaryGreen,
    primaryContainer       = KwitColors.primaryGreen,
    onPrimaryContainer     = KwitColors.primaryWhite,
    surface                = KwitColors.primaryWhite,
    onSurface              = KwitColors.primaryMediumGray,
    onSurfaceVariant       = KwitColors.primaryDarkGray,
)
