package fr.evralix.applib.jetpackcompose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient

/**
 * A card calling to an action: an image, a title, a text and a rounded button that runs
 * [actionOnClick].
 */
@Composable
fun KwitActionBlock(
    @DrawableRes imageId: Int,
    title: String,
    text: String,
    buttonTitle: String,
    modifier: Modifier = Modifier,
    actionOnClick: suspend () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .kwitShadow(shape = RoundedCornerShape(12.dp))
            .backgroundGradient(type = GradientType.second, colors = KwitGradient.cardBackground())
            .padding(top = defaultPadding, bottom = defaultPadding),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(imageId, modifier = Modifier.padding(top = 8.dp).size(74.dp))
        Text(title, font = KwitFont.emphasizedContent.font, color = KwitColors.primaryMediumGrayAdaptive.current, textAlign = TextAlign.Center)
        Text(text, font = KwitFont.content.font, color = KwitColors.primaryMediumGrayAdaptive.current, textAlign = TextAlign.Center)
        KwitRoundedPlainButton(title = buttonTitle, backgroundColor = KwitColors.primaryGreen, action = actionOnClick)
    }
}
