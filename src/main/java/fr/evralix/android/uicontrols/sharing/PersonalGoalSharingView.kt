/*
 * Builds a shareable card for a personal goal, stacked in one outer column on the share
 * background. A rounded, red-gradient panel holds a scaled image, a centered title and body text,
 * and below it sit an app badge row and a localized tagline. The composable keeps no state and
 * takes no callbacks, so callers supply only the text, the image resource and a size reference.
 */
package fr.evralix.android.uicontrols.sharing

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.extensions.localized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text

/**
 * imageScale is a reference length, not the image size: the image is drawn at 35% of it, so
 * passing 200.dp gives a 70.dp square image.
 */
@Composable fun PersonalGoalSharingView(title: String, text: String, imageScale: Dp, @DrawableRes imageRes: Int) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.background(KwitColors.shareBackground)
    ) {
        // The clip is applied before the gradient in the modifier chain, so the gradient is
        // painted only inside the 20.dp rounded corners.
        Column(
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .backgroundGradient(GradientType.sharingGoal, KwitGradient.red)
        ) {
            Image(
                imageRes,
                modifier = Modifier.padding(top = 64.dp)
                    .size(0.350f * imageScale)
            )
            Text(title, color = KwitColors.primaryWhite, font = KwitFont.emphasizedImportantContent.font, textAlign = TextAlign.Center)
            // Spacing between this panel's children is zero, so gaps come only from padding: 64.dp
            // at the bottom here mirrors the image's 64.dp top padding, and 20.dp separates title
            // from text.
            Text(text, modifier = Modifier.padding(top = 20.dp, bottom = 64.dp), color = KwitColors.primaryDarkGray, font = KwitFont.mainHeader.font)
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                Image(R.drawable.rounded_app_icon, modifier = Modifier.size(20.dp))
                // The brand name is a fixed, unlocalized string, while its colour and the
                // tagline's are adaptive values read through current, so they follow the
                // surrounding theme.
                Text("Kwit", color = KwitColors.primaryDarkGrayAdaptive.current, font = KwitFont.emphasizedContent.font)
            }
            Text(R.string.commonKwitValueProposal.localized, color = KwitColors.secondaryMediumGrayAdaptive.current, font = KwitFont.info.font, textAlign = TextAlign.Center)
        }
    }
}
