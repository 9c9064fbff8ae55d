/*
 * Draws a feature card for a form page from a FormPageFeatureCardItem. The card is a rounded,
 * shadowed column over a card gradient, and it stacks an image and two centered texts 16 dp apart.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.Constants
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.forms.pages.FormPageFeatureCardItem
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding

@Composable
fun FormPageFeatureCardItemView(item: FormPageFeatureCardItem) {
    // Modifier order matters here: the shadow comes before the clip so it is not cut off, the clip
    // comes before the gradient so the background takes the rounded corners, and padding comes
    // last so it insets the content inside the gradient.
    Column(
        modifier = Modifier
            .kwitShadow(shape = RoundedCornerShape(Constants.CARD_CORNER_RADIUS))
            .clip(RoundedCornerShape(Constants.CARD_CORNER_RADIUS))
            .backgroundGradient(GradientType.second, KwitGradient.cardBackground())
            .padding(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally)
    {
        Image(item.imageName, modifier = Modifier.size(76.dp))
        // Both texts stop at four lines. The first takes its gray from the adaptive theme value,
        // while the second uses the fixed primary green with the emphasized info font.
        Text(item.primaryText, color = KwitColors.primaryMediumGrayAdaptive.current, font = KwitFont.info.font, textAlign = TextAlign.Center, maxLines = 4)
        Text(item.secondaryText, color = KwitColors.primaryGreen, font = KwitFont.emphasizedInfo.font, textAlign = TextAlign.Center, maxLines = 4)
    }
}
