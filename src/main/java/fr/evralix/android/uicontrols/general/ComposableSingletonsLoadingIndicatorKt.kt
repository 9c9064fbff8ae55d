/*
 * Holds one shared composable that draws a white activity indicator 40 dp square.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fr.evralix.android.uicommons.views.KwitActivityIndicatorView

object `ComposableSingletons$LoadingIndicatorKt` {
    /**
     * Built once with the object, so every caller reuses this same lambda.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        KwitActivityIndicatorView(
            Modifier.size(40.dp),
            Color.White
        )
    }
}
