/*
 * Runs a two-page form, a reason-to-change list and then a landmark text field, over the shared
 * pending state in `ProfileReasonToChangeFormViewModel`. On first composition a `LaunchedEffect`
 * seeds that state from the saved profile or from earlier CP page answers. The list page advances
 * the navigator to the landmark page. Submitting the landmark page writes both values through the
 * model editor and pops the back stack.
 */
package fr.evralix.android.features.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.uicommons.forms.FormPagerView
import fr.evralix.android.uicommons.forms.pages.FormPageList
import fr.evralix.android.uicommons.forms.pages.FormPageTextView
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultListItem
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.assertionFailed

private const val landmarkId: String = "landmark"
private const val reasonToChangeId: String = "reasonToChange"

@Composable
fun ProfileReasonToChangeFormView(viewModel: ProfileReasonToChangeFormViewModel) {
    FormPagerView(
        content = { FormPage(it, viewModel) },
        shouldDisplayProgressView = false,
        navigator = viewModel.navigator
    )

    LaunchedEffect(Unit) {
        // The saved reason's id is added to the selection set. Only when no reason is saved does
        // it fall back to the value of CP page S0A1P1.
        viewModel.model.reasonToChange?.let { viewModel.pendingReasonToChange.value += it.id } ?: run {
            viewModel.model.cpPageValue(CPPage.Model.pageS0A1P1)?.let { viewModel.pendingReasonToChange.value += it.id }
        }
        (viewModel.model.landmark ?: viewModel.model.cpPageValue(CPPage.Model.pageS0A3P1)).let {
            if (it != null) {
                viewModel.pendingLandmark.value = it
            }
        }
    }
}

@Composable
private fun FormPage(
    id: String,
    model: ProfileReasonToChangeFormViewModel
) {
    // These ids must equal the strings in the navigator's page list. Any other id reaches
    // `assertionFailed`.
    when (id) {
        reasonToChangeId -> ReasonToChangeView(model)
        landmarkId -> LandmarkView(model)
        else -> assertionFailed(IllegalStateException("Component '$id' is missing - please add it"))
    }
}

@Composable
private fun ReasonToChangeView(model: ProfileReasonToChangeFormViewModel) {
    FormPageList(
        items = ReasonToChange.entries.map {
            FormDefaultListItem(id = it.id, text = it.localizedText, imageId = it.imageId)
        },
        question = getLocalized("userReasonToChangeFormHeader"),
        selectedItems = model.pendingReasonToChange,
        selectedItemTopImageId = R.drawable.user_reason_to_change_none,
        submitAction = { model.navigator.next(landmarkId) }
    )
}

@Composable
private fun LandmarkView(model: ProfileReasonToChangeFormViewModel) {
    FormPageTextView(
        question = getLocalized(R.string.cpPreparationS0A3P1Header),
        value = model.pendingLandmark,
        maxValue = 500,
        submitText = getLocalized(R.string.buttonDone)
    ) { close(model) }
}

private fun close(viewModel: ProfileReasonToChangeFormViewModel) {
    // Takes the first selected id. This throws if nothing was selected, or via `!!` if
    // `ReasonToChange` finds no entry for that id.
    val selectedReason = ReasonToChange(viewModel.pendingReasonToChange.value.first())!!
    viewModel.model.editor.setReasonToChangeAndLandmark(selectedReason, viewModel.pendingLandmark.value)
    // With a null `navigationManager` the values are still saved, but no screen is popped.
    viewModel.navigationManager?.popBackStack()
}
