/*
 * Builds a form page with a centred header and one card per feature item in a scrolling column.
 * The column sits behind a submit button that stays in the foreground. One accent colour, read
 * from the form's composition local, tints both the header and the button. The button shows
 * submitText, or the localized continue label when that is null, and tapping it calls
 * submitAction. onAppearIfCurrentPage runs once when the page enters composition.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.forms.pages.subviews.FormPageFeatureCardItemView
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding as paddingWithDefaults

/** Displays on a form page a list of feature cards
 * Note: Expects to receive an accent color from a localFormPageAccentColor provider
 */
@Composable
fun FormPageFeatureCardListView(header: String, items: List<FormPageFeatureCardItem>, submitText: String? = null, onAppearIfCurrentPage: (() -> Unit)? = null, submitAction: () -> Unit)
{
    // The note above says an ancestor must provide this value, and it is read again whenever the
    // page recomposes.
    val accentColor = localFormPageAccentColor.current
    // The background lambda gets a value, it, that the column adds to its bottom padding.
    ForegroundButtonContainer(
        modifier = Modifier
            .padding(bottom = 16.dp),
        backgroundContent =
        {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .paddingWithDefaults(top = defaultPadding, horizontal = defaultPadding, bottom = it + defaultPadding),
                verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                Text(
                    text = header,
                    color = accentColor,
                    font = KwitFont.emphasizedImportantContent.font,
                    textAlign = TextAlign.Center,
                )

                // Items
                for (item in items)
                {
                    // Cards keep the order of the list, and an empty list leaves only the header.
                    FormPageFeatureCardItemView(item)
                }
            }
        },
        foregroundContent =
        {
            KwitRoundedPlainButton(
                title = submitText ?: R.string.buttonContinue.getLocalized(),
                backgroundColor = accentColor,
                action = { submitAction() })
        }
    )

    // Perform the appearance action
    LaunchedEffect(Unit)
    {
        // Keyed on Unit, so recompositions do not repeat this call, but leaving and re-entering
        // composition runs it again. A null callback does nothing.
        onAppearIfCurrentPage?.invoke()
    }
}
