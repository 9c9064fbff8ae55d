/*
 * Draws one tappable icon cell of a grid where at most one id is selected, with the selection held
 * in a MutableState set that all cells share. The cell reads the set to pick its image and
 * background. A tap launches a main-thread coroutine that replaces the set and then calls the
 * optional callback. Writing the shared state recomposes every cell that reads it, so the
 * previously selected cell switches back.
 */
package fr.evralix.android.uicommons.forms.pages.subviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.uicommons.views.buttons.scaleEffect
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.PersonalGoalIcon
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun FormDefaultIconGridCell(item: FormDefaultIconGridItem, selectedItems: MutableState<Set<Int>>, onClick: (() -> Unit)? = null) {
    // Computed during composition and captured by the click lambda, so tapping an already selected
    // cell leaves the set as it is; for example, with {3} a tap on id 5 gives {5}, and a second
    // tap on 5 keeps {5}.
    val isSelected = selectedItems.value.contains(item.id)
    Button(Modifier.scaleEffect(), onClick = {
        // Single selection: tapping an unselected cell makes it the only selected one
        mainScope().launch(Dispatchers.Main) {
            try {
                if (!isSelected) selectedItems.value = setOf(item.id)
                // Every tap is reported, after the selection is stored.
                onClick?.invoke()
            } catch (e: Exception) {
                // Nothing is rethrown: a cancellation is logged at debug level, any other
                // exception at error level, and the coroutine then ends.
                if (e.isJobCancellation()) {
                    if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                } else {
                    if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                }
            }
        }
    }) {
        Column(modifier = Modifier.scaleEffect().clip(RoundedCornerShape(6.dp))
            .backgroundGradient(
                colors = if (isSelected) item.selectedGradientColor else null, ).padding(),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
            // Uses the same isSelected value as the background, so the image and the gradient
            // always change together.
            Image(id = if (isSelected) item.selectedImageId else item.unselectedImageId)
        }
    }
}

@Preview
@Composable
private fun FormDefaultGridIconCell_Previews() {
    val colorShade = KwitGradient.red
    val item = FormDefaultIconGridItem(id = PersonalGoalIcon.heart.id, selectedImageId = PersonalGoalIcon.heart.selectedImageId,
        unselectedImageId = PersonalGoalIcon.heart.unselectedImageId, selectedGradientColor = colorShade)
    // Starts empty, so the preview shows the unselected image until tapped.
    val selectedItems = remember { mutableStateOf(setOf<Int>()) }
    FormDefaultIconGridCell(item, selectedItems)
}
