/*
 * Holds two composable lambdas that together draw a premium crown badge. The outer lambda builds a
 * circular box of crownContainerSize filled with the adaptive premium colour, and passes the inner
 * lambda as its content. That inner lambda draws the crown drawable at crownSize. Each is stored
 * once as an object property.
 */
package fr.evralix.android.features.profile.views.subviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image

@Suppress("ObjectPropertyName", "ClassName", "unused", "PropertyName")
internal object ComposableSingletonsProfileAvatarProgressViewKt {
    val `lambda-1`: @Composable BoxScope.() -> Unit = {
        Image(
            R.drawable.premiumcrown,
            Modifier.size(crownSize)
        )
    }

    /**
     * Reuses lambda-1 as the box content, so the crown sits inside the clipped circle.
     */
    val `lambda-2`: @Composable BoxScope.() -> Unit = {
        Box(
            Modifier.size(crownContainerSize)
                .clip(CircleShape)
                .background(KwitColors.premiumAdaptive.current),
            content = `lambda-1`
        )
    }
}
