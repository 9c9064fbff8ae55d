/*
 * Wraps a screen's content with a URI handler and a theme, then layers the bottom sheet and the
 * loading indicator over it inside one Box.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import fr.evralix.android.localUiDeps
import fr.evralix.android.ProvidesTheme
import fr.evralix.android.uicommons.views.ActualBottomSheet
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.model.ThemeId

@Composable
fun KwitRoot(
    modifier: Modifier = Modifier,
    id: ThemeId? = null,
    content: @Composable () -> Unit
) {
    val deps = localUiDeps.current
    CompositionLocalProvider(LocalUriHandler provides KwitUriHandler(deps)) {
        // The theme falls back from the explicit id to the running app's themeId, then to
        // ThemeId.clear when neither is set.
        ProvidesTheme(id ?: KwitAppMinimal.instance?.themeId ?: ThemeId.clear) {
            Box(modifier) {
                Box(Modifier.fillMaxSize()) {
                    content()
                }
                // Drawn after the content so these overlays stack above it, with LoadingIndicator
                // on top.
                ActualBottomSheet()
                LoadingIndicator()
            }
        }
    }
}
