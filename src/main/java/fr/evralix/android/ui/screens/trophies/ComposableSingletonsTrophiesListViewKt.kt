/*
 * Holds one composable lambda for a lazy grid item that renders the localized trophy feature
 * description as text inside a rounded gray box.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.jetpackcompose.Text

@Suppress("ktlint:standard:function-naming")
public object ComposableSingletonsTrophiesListViewKt {
    /**
     * Kept as a field of an object, so each use reads the same lambda instance. Background comes
     * before padding, so the 16 dp inset sits inside the gray box with 10 dp corners. The text is
     * cut off after 4 lines.
     */
    internal var lambda_1: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = getLocalized(R.string.trophyFeatureDescription),
            modifier =
            Modifier
                .background(KwitColors.primaryDiscreteGrayAdaptive.current, shape = RoundedCornerShape(10.dp))
                .padding(16.dp),
            color = KwitColors.primaryDarkGrayAdaptive.current,
            font = KwitFont.content.font,
            textAlign = TextAlign.Left,
            maxLines = 4,
        )
    }
}
