/*
 * Lays out the shareable trophy card in Compose. An outer column on the share background holds a
 * row with the trophy image and its texts, then a footer with the app icon, the app name and the
 * value proposal. Only the trophy's image id, localized title and localized description are read;
 * colors and fonts come from KwitColors and KwitFont.
 */
package fr.evralix.android.features.trophies.views.subviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.trophies.model.Trophy
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text

/**
 * The trophy as it is shared: its image beside its title and description, above the Kwit footer
 * of the other sharing views. Drawn off screen into the bitmap the share button sends.
 */
@Composable
fun TrophyDetailShareView(trophy: Trophy) {
    // spacedBy with CenterVertically keeps 16 dp between the trophy row and the footer and centers
    // the pair vertically in the full-size box.
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxSize().background(KwitColors.shareBackground)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp)
        ) {
            // The image is a fixed 200 dp square, so the texts get the width left after the two 40
            // dp side paddings and the 24 dp gap.
            Image(trophy.imageId, modifier = Modifier.size(200.dp))
            Column(verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)) {
                Text(trophy.localizedTitle, color = KwitColors.primaryDarkGray, font = KwitFont.emphasizedImportantContent.font)
                // Long descriptions are cut after four lines, which caps the height of the row.
                Text(trophy.localizedDescription, color = KwitColors.primaryMediumGray, font = KwitFont.content.font, maxLines = 4)
            }
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Zero spacing puts the 20 dp icon right against the name.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                Image(R.drawable.rounded_app_icon, modifier = Modifier.size(20.dp))
                Text("Kwit", color = KwitColors.primaryDarkGray, font = KwitFont.emphasizedContent.font)
            }
            // Centered text, so a value proposal that wraps stays aligned under the icon row.
            Text(R.string.commonKwitValueProposal.localized, color = KwitColors.primaryMediumGray, font = KwitFont.info.font, textAlign = TextAlign.Center)
        }
    }
}
