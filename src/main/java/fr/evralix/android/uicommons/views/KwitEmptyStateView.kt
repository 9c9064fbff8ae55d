/*
 * Shows a centered empty state: an optional image, an optional title, a message and an optional
 * action button, stacked from the top with 10 dp gaps. Only the message is always present. A null
 * message or buttonTitle is replaced by a localized generic string, resolved before layout.
 */
package fr.evralix.android.uicommons.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding

@Composable
fun KwitEmptyStateView(
    modifier: Modifier = Modifier,
    @DrawableRes imageId: Int? = null,
    title: String? = null,
    message: String? = null,
    buttonTitle: String? = null,
    action: (suspend () -> Unit)? = null,
) {
    // The fallback is resolved even when a message is passed in, because of the Elvis operator's
    // right side only running on null; this keeps the Text below non-null.
    val messageToDisplay = message ?: R.string.genericEmptyStateViewErrorMessage.localized
    val buttonTitleToDisplay = buttonTitle ?: R.string.buttonReload.localized
    Box(modifier) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null image or title is skipped entirely, so the spaced column leaves no empty slot
            // for it.
            imageId?.let { imageId ->
                Image(id = imageId, modifier = Modifier)
            }
            title?.let { title ->
                Text(
                    text = title,
                    modifier = Modifier.padding(),
                    color = KwitColors.primaryMediumGrayAdaptive.current,
                    font = KwitFont.emphasizedMainContent.font,
                    textAlign = TextAlign.Center,
                    maxLines = 4,
                )
            }
            // The message uses the regular content font rather than the emphasized title font, and
            // is capped at 4 lines like the title.
            Text(
                text = messageToDisplay,
                modifier = Modifier.padding(),
                color = KwitColors.primaryMediumGrayAdaptive.current,
                font = KwitFont.content.font,
                textAlign = TextAlign.Center,
                maxLines = 4,
            )
            // The button depends on action alone: a buttonTitle without an action shows nothing,
            // while an action without a title gets the reload label.
            if (action != null) {
                KwitRoundedPlainButton(buttonTitleToDisplay) { action() }
            }
        }
    }
}
