/*
 * Builds a form page that shows a question header above a selectable card grid, with a submit
 * button floating over the content. Selections live in the caller's `selectedItems` state. The
 * number of selected items is checked by a validator built from `maxSelectedItems`. This check
 * runs on the first composition and again after every selection change. The button is enabled from
 * `validator.isValid`, and tapping it while disabled shows the validator's error message as a
 * toast.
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
import fr.evralix.android.extensions.localized
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultCardGrid
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultCardGridItem
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.forms.validators.FormIntClosedRangeValidator
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.defaultPadding

@Composable
fun FormPageCardGrid(question: String, type: KwitImageType? = null, items: List<FormDefaultCardGridItem>, selectedItems: MutableState<Set<Int>>, isRequired: Boolean = false, maxSelectedItems: Int = 1, submitText: String? = null, accentColor: Color = KwitColors.primaryGreen, onAppear: (() -> Unit)? = null, submitAction: () -> Unit) {
    // Keyless `remember` builds the validator once, so a later change to `maxSelectedItems` does
    // not replace it.
    val validator = remember { FormIntClosedRangeValidator(maxSelectedItems) }
    // The background column is padded at the bottom by the value the container passes to
    // `backgroundContent`. The submit action is wrapped in a suspend lambda that is remembered and
    // rebuilt only when `submitAction` changes.
    ForegroundButtonContainer(backgroundContent = {
        Column(Modifier.padding(bottom = it), verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
            FormDefaultHeaderView(Modifier.padding(start = defaultPadding, top = defaultPadding, end = defaultPadding, bottom = 32.dp), question = question, type = type)
            FormDefaultCardGrid(items, selectedItems)
        }
    }, foregroundContent = {
        KwitRoundedPlainButton(title = submitText ?: R.string.buttonContinue.localized, modifier = Modifier.padding(bottom = 16.dp), backgroundColor = accentColor, enabled = validator.isValid,
            disabledAction = { Display.instance?.toast(validator.errorMessage) }, action = remember<suspend () -> Unit>(submitAction) { { submitAction() } })
    })
    // Restarts whenever the selected set changes, so the button state follows each tap in the
    // grid.
    LaunchedEffect(selectedItems.value) { checkFormValidity(validator, selectedItems) }
    // A `Unit` key runs this once on entry: it validates any preselected items, then notifies
    // `onAppear`.
    LaunchedEffect(Unit) {
        checkFormValidity(validator, selectedItems)
        onAppear?.invoke()
    }
}

/**
 * Only the set's size is validated. The return value is ignored because the button reads
 * `validator.isValid`.
 */
private fun checkFormValidity(validator: FormIntClosedRangeValidator, selectedItems: MutableState<Set<Int>>) {
    validator.isFormValid(selectedItems.value.size)
}

@Preview
@Composable
private fun FormPageGridCard_Previews() {
    val items = FormDefaultCardGridItem.previewItems
    // The preview starts with item 1 already selected.
    val selectedItems = remember { mutableStateOf(setOf(1)) }
    FormPageCardGrid("Question", null, items = items, selectedItems = selectedItems, submitAction = {})
}
