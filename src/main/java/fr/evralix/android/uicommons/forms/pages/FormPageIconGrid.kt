/*
 * Shows a question header above a grid of selectable icons, with a submit button beneath that
 * reads its enabled state from a validator built from minSelected. The selection lives in the
 * caller's MutableState and is handed to the grid, while two effects ask the validator to re-check
 * the selected count when the page first appears and after each later selection change.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultIconGrid
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultIconGridItem
import fr.evralix.android.uicommons.forms.validators.FormIntClosedRangeValidator
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding

@Composable
fun FormPageIconGrid(
        question: String,
        imageType: KwitImageType? = null,
        items: List<FormDefaultIconGridItem>,
        selectedItems: MutableState<Set<Int>>,
        flag: Boolean = false,
        minSelected: Int = 1,
        submitText: String? = null,
        accentColor: Color = KwitColors.primaryGreen,
        onAppear: (() -> Unit)? = null,
        submitAction: () -> Unit
) {
    // Remembered without keys, so the validator is created once and keeps the minSelected value
    // from the first composition.
    val validator = remember { FormIntClosedRangeValidator(minSelected) }

    ForegroundButtonContainer(backgroundContent = { spacing ->
        Column(modifier = Modifier, verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
            FormDefaultHeaderView(Modifier.padding(start = defaultPadding, end = defaultPadding, bottom = 32.dp), question = question, type = imageType)
            FormDefaultIconGrid(items = items, selectedItems = selectedItems)
            // Ends the column with the spacing value that ForegroundButtonContainer passes to its
            // background content.
            Spacer(spacing)
        }
    }) {
        // A null submitText falls back to the localized Continue label. Tapping while disabled
        // shows the validator's error message as a toast, or nothing when Display.instance is
        // null. The suspend wrapper is remembered with submitAction as its key, so it is rebuilt
        // only when that callback changes.
        KwitRoundedPlainButton(title = submitText ?: getLocalized(R.string.buttonContinue), modifier = Modifier.padding(bottom = 16.dp),
                enabled = validator.isValid, disabledAction = { Display.instance?.toast(validator.errorMessage) },
                backgroundColor = accentColor, action = remember(submitAction) { suspend { submitAction() } })
    }

    val isFirstLaunch = remember { mutableStateOf(true) }
    val checkFormValidity = { validator.isFormValid(selectedItems.value.size) }
    // The first run is skipped because the Unit-keyed effect below already checks on appearance.
    // Later runs happen only when the set is no longer equal to the previous one, e.g. going from
    // {1} to {1, 3}.
    LaunchedEffect(selectedItems.value) { if (isFirstLaunch.value) isFirstLaunch.value = false else checkFormValidity() }
    LaunchedEffect(Unit) { checkFormValidity(); onAppear?.invoke() }
}

@Preview
@Composable
private fun FormPageGridIcon_Previews() {
    // Preview with item 1 preselected and an empty submit action.
    FormPageIconGrid("Question", items = FormDefaultIconGridItem.previewItems, selectedItems = remember { mutableStateOf(setOf(1)) }) {}
}
