/*
 * Builds the centred header block of a form page as a vertical column with 16 dp gaps: an optional
 * image, an optional header line and a required question. The header and question strings are
 * parsed from markdown before display.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.android.fromMarkdown
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.WebImage
import fr.evralix.applib.jetpackcompose.isSmallScreen

@Composable
fun FormDefaultHeaderView(
    modifier: Modifier = Modifier,
    header: String? = null,
    question: String,
    type: KwitImageType? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The image is skipped entirely when no type is given or the screen counts as small, so
        // the column then starts directly with the text.
        if (type != null && !isSmallScreen) {
            // The image takes a quarter of the screen width
            val size = Singletons.screenWidth / 4
            // A local type draws a bundled image by its id, while a remote type loads its url as a
            // string.
            when (type) {
                is KwitImageType.local -> Image(type.id, Modifier.size(size))
                is KwitImageType.remote -> WebImage(Modifier.size(size), type.url.toString())
            }
        }
        // With a null header no text is emitted, and spacedBy only separates children that exist,
        // so no empty gap is left.
        header?.let {
            Text(
                fromMarkdown(header),
                color = KwitColors.primaryGreen,
                font = KwitFont.mainHeader.font,
                textAlign = TextAlign.Center,
            )
        }
        // The question is always shown, in the content font and an adaptive grey.
        Text(
            fromMarkdown(question),
            color = KwitColors.primaryMediumGrayAdaptive.current,
            font = KwitFont.content.font,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The preview passes only a long question, so it shows wrapping without an image or header.
 */
@Preview
@Composable
private fun FormDefaultHeaderView_Previews() {
    FormDefaultHeaderView(
        question = "Question Question very long Question Question Question Question Question Question and Question Question Question?",
    )
}
