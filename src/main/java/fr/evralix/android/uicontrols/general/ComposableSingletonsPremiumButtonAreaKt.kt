/*
 * Holds one shared composable that draws the premium crown drawable fitted into a 30 dp square,
 * passed Color.White as its color.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.applib.jetpackcompose.Image

object `ComposableSingletons$PremiumButtonAreaKt` {
    /**
     * Typed as a RowScope extension, so it can only be invoked with a RowScope receiver, such as
     * inside a Row.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Image(
            id = R.drawable.premiumcrown,
            modifier = Modifier.size(30.dp),
            contentScale = ContentScale.Fit,
            color = Color.White
        )
    }
}
