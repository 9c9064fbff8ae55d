/*
 * Renders one onboarding presentation card. A full-width rounded card with a gradient background
 * holds a row: an image on a coloured tile beside a header-over-body text stack. The caller
 * supplies the image id, the tile colour and both strings, while the text colours and fonts come
 * from theme values.
 */
package fr.evralix.android.features.startonboarding.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding

@Composable
fun StartOnboardingPresentationItemView(image: Int, backgroundColor: Color, header: String, text: String) {
    // The clip comes before the gradient, so the card background is drawn only inside the 12dp
    // rounded corners. kwitShadow sits ahead of the clip, outside it.
    Column(
        Modifier
            .fillMaxWidth()
            .kwitShadow(shape = RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .backgroundGradient(GradientType.second, KwitGradient.cardBackground()),
        Arrangement.spacedBy(0.dp, Alignment.Top),
        Alignment.CenterHorizontally
    ) {
        // The 16dp spacing separates the image tile from the text stack, and both are centred
        // vertically against each other.
        Row(
            Modifier.padding(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
        ) {
            // The background follows the clip, so backgroundColor fills a 12dp-rounded tile behind
            // the image rather than a square.
            Image(image, Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(backgroundColor)
                .padding(8.dp)
                .size(42.dp))
            // The header sits above the body text with 4dp between them. Both fill the width the
            // row leaves after the tile.
            Column(horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top)) {
                Text(header, color = KwitColors.primaryDarkGrayAdaptive.current, font = KwitFont.emphasizedImportantContent.font, modifier = Modifier.fillMaxWidth())
                Text(text, color = KwitColors.primaryMediumGrayAdaptive.current, font = KwitFont.info.font, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}
