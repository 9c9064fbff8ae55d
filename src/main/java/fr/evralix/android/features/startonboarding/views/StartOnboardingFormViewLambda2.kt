/*
 * Provides AnimatedContent content that renders a title string as start-aligned text, in the
 * medium gray adaptive color and the emphasized content font.
 */
package fr.evralix.android.features.startonboarding.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding

/**
 * The title arrives as the animated target state, so each new string is drawn by this lambda.
 * lines = 4 is passed whatever the title's length.
 */
val startOnboardingFormViewLambda2: @Composable AnimatedContentScope.(String) -> Unit = { title ->
    Text(
        text = title,
        modifier = Modifier.padding(),
        color = KwitColors.primaryMediumGrayAdaptive.current,
        font = KwitFont.emphasizedContent.font,
        textAlign = TextAlign.Start,
        lines = 4,
    )
}
