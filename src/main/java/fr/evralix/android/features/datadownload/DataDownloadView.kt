/*
 * Fills the screen with a green gradient and centres the logo inside a shimmer layout as a loading
 * placeholder. Once composed, it waits for the app instance, logs the screen as displayed and asks
 * the view model to start loading, which then navigates away.
 */
package fr.evralix.android.features.datadownload

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import com.facebook.shimmer.ShimmerFrameLayout
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitApp
import fr.evralix.applib.android.frameLPWrapWrap
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.model.AppScreen

@Composable
fun DataDownloadView(model: DataDownloadViewModel) {
    Box(
        modifier = Modifier.fillMaxSize().backgroundGradient(GradientType.classic, KwitGradient.green),
        contentAlignment = Alignment.Center
    ) {
        // The shimmer starts when the view is built and again when a reused view is reset, and
        // stops on release, so it only animates while the view is in use.
        AndroidView(
            factory = { context ->
                ImageView(context).apply {
                    setImageResource(fr.evralix.android.R.drawable.kwit_logo)
                    foregroundTintList = ColorStateList.valueOf(KwitColors.primaryGreen.toArgb())
                }.let {
                    ShimmerFrameLayout(context)
                        .apply {
                            addView(it, frameLPWrapWrap)
                            startShimmer()
                        }
                }
            },
            onReset = { it.startShimmer() },
            onRelease = { it.stopShimmer() }
        )
    }
    // Keyed on Unit, this runs once per entry into composition, and awaiting the app instance
    // first puts logging and loading after it is ready.
    LaunchedEffect(Unit) {
        KwitApp.asyncInstance.await()
        KwitAppAnalytics.instance.logScreenDisplayed(AppScreen.dataDownload)
        model.onViewAppeared()
    }
}
