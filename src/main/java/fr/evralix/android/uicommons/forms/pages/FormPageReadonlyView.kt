/*
 * Renders a read-only form page: a scrollable column with a centered header, an image and body
 * text, under a submit control pinned in the foreground. The accent color comes from the local
 * form page composition value and tints both the header and the default button. A caller can
 * replace the default button with its own composable. The optional appear callback fires once when
 * the view enters composition.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.WebImage
import fr.evralix.applib.jetpackcompose.defaultPadding

/**
 * submitAction runs only from the default button, so when customSubmitView is given, neither
 * submitText nor submitAction is used here.
 */
@Composable
fun FormPageReadonlyView(header: String, imageType: KwitImageType, content: String, submitText: String? = null, customSubmitView: (@Composable () -> Unit)? = null, onAppearIfCurrentPage: (() -> Unit)? = null, submitAction: () -> Unit) {
    val accentColor = localFormPageAccentColor.current
    ForegroundButtonContainer(
        backgroundContent = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = defaultPadding),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier.padding(top = defaultPadding, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.Top),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The image side is a quarter of the screen width from Singletons, so a width
                    // of 400 gives a 100 by 100 image.
                    val imageSize = Singletons.screenWidth / 4
                    Text(text = header, color = accentColor, font = KwitFont.emphasizedImportantContent.font, textAlign = TextAlign.Center)
                    // A local image loads by its id and a remote one by its URL turned into a
                    // string; both use the same square size.
                    when(imageType) {
                        is KwitImageType.local -> Image(id = imageType.id, modifier = Modifier.size(imageSize))
                        is KwitImageType.remote -> WebImage(modifier = Modifier.size(imageSize), url = imageType.url.toString())
                    }
                }

                // minLines = 4 keeps at least four lines of height even when content is short or
                // empty.
                Text(text = content, color = KwitColors.primaryMediumGrayAdaptive.current, font = KwitFont.content.font, textAlign = TextAlign.Start, minLines = 4)
            }
        },
        foregroundContent = {
            Box(Modifier.padding(bottom = 16.dp)) {
                if (customSubmitView == null) {
                    // Without a submitText, the button falls back to the localized continue
                    // string.
                    val text = submitText ?: R.string.buttonContinue.getLocalized()
                    KwitRoundedPlainButton(title = text, backgroundColor = accentColor) {
                        submitAction()
                    }
                } else customSubmitView()
            }
        }
    )
    // Keyed on Unit, the effect runs once each time the view enters composition, not on
    // recomposition; a null callback does nothing.
    LaunchedEffect(Unit) { onAppearIfCurrentPage?.invoke() }
}
