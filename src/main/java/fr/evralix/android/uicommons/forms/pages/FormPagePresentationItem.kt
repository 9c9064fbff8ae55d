/*
 * Builds a form page that shows a large image, a centered header, a list of icon-and-text rows and
 * one submit button at the bottom. The caller supplies all content and callbacks, and the view
 * keeps no state of its own. Each FormPagePresentationItem becomes one row: a small tinted icon
 * beside text parsed from markdown. The button shows submitText, or the localized continue string
 * when that is null, and a tap calls submitAction. onAppear runs once when the view enters
 * composition, not on every recomposition.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.android.fromMarkdown
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding as kwitPadding
import fr.evralix.model.PersonalGoalIcon

/**
 * One row of the page. The header is parsed with fromMarkdown before display, so it may contain
 * markdown. imageId is a drawable resource, and tintColor is applied to it at 20 dp.
 */
data class FormPagePresentationItem(
    val header: String,
    val imageId: Int,
    val tintColor: Color,
)

@Composable
fun FormPagePresentationView(
    imageId: Int,
    header: String,
    items: List<FormPagePresentationItem>,
    submitText: String? = null,
    accentColor: Color = KwitColors.primaryRed,
    onAppear: (() -> Unit)? = null,
    submitAction: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(36.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is a third of Singletons.screenWidth, so it scales with the device. The
        // padding comes after size, so it sits inside that square and shrinks the drawn image
        // rather than enlarging the box.
        Image(imageId, modifier = Modifier
            .size(Singletons.screenWidth / 3)
            .padding(top = defaultPadding))
        // maxLines = 4 cuts off longer headers, so a long header cannot push the list and button
        // down without limit.
        Text(header, modifier = Modifier.kwitPadding(top = defaultPadding, bottom = 30.dp), color = KwitColors.primaryMediumGrayAdaptive.current, font = KwitFont.emphasizedMainContent.font, textAlign = TextAlign.Center, maxLines = 4)
        // The first lambda holds the scrolling content and gets a bottom padding from the
        // container. The trailing lambda supplies the button.
        ForegroundButtonContainer(Modifier.fillMaxSize(), { bottomPadding ->
            // The bottom padding keeps the list clear of the floating button
            Column(
                modifier = Modifier.fillMaxSize().kwitPadding(top = defaultPadding, bottom = bottomPadding),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Rows keep the order of items. An empty list leaves only the big image, the
                // header and the button. align(Alignment.Start) overrides the column's centered
                // alignment for each row.
                items.forEach { item ->
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Start),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top) {
                        Image(item.imageId, modifier = Modifier.size(20.dp), tintColor = item.tintColor)
                        Text(fromMarkdown(item.header), color = KwitColors.primaryMediumGrayAdaptive.current, font = KwitFont.info.font, maxLines = 4) }

                }
            }
        }) {
            // When submitText is null, the localized buttonContinue string is used. The tap
            // forwards to submitAction.
            KwitRoundedPlainButton(submitText ?: R.string.buttonContinue.getLocalized(), Modifier.padding(bottom = 16.dp), accentColor, action = { submitAction() })
        }
    }
    /**
     * Keyed on Unit, so the effect starts once per entry into composition and is not restarted by
     * recomposition. A null onAppear does nothing.
     */
    LaunchedEffect(Unit) {
        onAppear?.invoke() }
}

@Composable
private fun FormPagePresentationView_Previews() {
    // Icons are picked with it - 1, so the range 1..3 maps to indices 0..2. The string key is
    // built by adding the number to the end, for example "…I2".
    val imageIds = listOf(R.drawable.iconflag, R.drawable.iconhand, R.drawable.iconbook)
    FormPagePresentationView(PersonalGoalIcon.present.imageId,
        R.string.personalGoalsProcessHalfwayTransitionHeader.getLocalized(),
        (1..3).map { FormPagePresentationItem("personalGoalsProcessHalfwayTransitionI$it".getLocalized(), imageIds[it - 1], tintColor = KwitColors.primaryRed) },
        submitAction = {})
}
