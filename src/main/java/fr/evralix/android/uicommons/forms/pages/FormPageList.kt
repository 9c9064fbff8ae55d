/*
 * Renders a scrollable form page where the user picks entries from a list, with an optional header
 * and question, an optional top image and a floating submit button. The selection lives in the
 * caller's selectedItems state, which is passed to FormDefaultList. FormIntClosedRangeValidator
 * checks the number of selected entries against minItemsCount and maxItemsCount. Its isValid flag
 * enables the button, and its errorMessage is shown as a toast when the disabled button is tapped.
 * Validation runs once when the page appears and again after each later change to the selection.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.Singletons
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultListItem
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultList
import fr.evralix.android.uicommons.forms.validators.FormIntClosedRangeValidator
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.defaultPadding

@Composable
fun FormPageList(
    header: String? = null,
    question: String? = null,
    imageType: KwitImageType? = null,
    items: List<FormDefaultListItem>,
    selectedItems: MutableState<Set<Int>>,
    selectedItemTopImageId: Int? = null,
    isMultipleSelectionEnabled: Boolean = false,
    minItemsCount: Int = 1,
    maxItemsCount: Int? = null,
    submitText: String? = null,
    accentColor: Color = KwitColors.primaryGreen,
    onAppearIfCurrentPage: (() -> Unit)? = null,
    submitAction: () -> Unit
) {
    // remember has no keys here, so the validator keeps the bounds from the first composition and
    // ignores later changes to minItemsCount or maxItemsCount.
    val validator = remember {
        FormIntClosedRangeValidator(minValue = minItemsCount, maxValue = maxItemsCount)
    }
    // buttonContainersPadding becomes bottom padding so the last rows can scroll clear of the
    // floating button.
    ForegroundButtonContainer(backgroundContent = { buttonContainersPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = buttonContainersPadding),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // header is shown only together with question. Without a question, a 14dp spacer takes
            // its place and header is dropped.
            if (question != null) {
                FormDefaultHeaderView(
                    modifier = Modifier.padding(start = defaultPadding, end = defaultPadding, top = defaultPadding, bottom = 32.dp),
                    header = header,
                    question = question,
                    type = imageType
                )
            } else {
                Spacer(14.dp)
            }
            // The top image is a square one third of Singletons.screenWidth wide, so a width of
            // 360 gives 120.
            val topImageSize = Singletons.screenWidth / 3
            // The lookup takes the first element in the set's iteration order. With {0, 3}, it
            // uses the imageId of the entry with id 0. If the set is empty or that entry has no
            // imageId, it falls back to selectedItemTopImageId.
            if (selectedItemTopImageId != null) {
                // Show the image of the first selected item, falling back to the default top image
                val resId = (
                    items.firstOrNull { it.id == selectedItems.value.firstOrNull() }?.imageId
                        ?: selectedItemTopImageId
                )
                Image(
                    id = resId,
                    modifier = Modifier
                        .size(topImageSize)
                        .padding(bottom = 16.dp)
                )
            }
            FormDefaultList(
                items,
                selectedItems,
                maxItemsCount = maxItemsCount,
                isMultipleSelectionEnabled = isMultipleSelectionEnabled,
                accentColor = accentColor
            )
        }
    }, foregroundContent = {
        KwitRoundedPlainButton(title = submitText ?: R.string.buttonContinue.getLocalized(), modifier = Modifier.padding(bottom = 16.dp), backgroundColor = accentColor, enabled = validator.isValid, disabledAction = {
            Display.instance?.toast(validator.errorMessage)
        }, action = { submitAction() })
    })

    // This flag lets the selection effect skip its first run, which happens at the same time as
    // the appearance effect.
    var isFirstLaunch by remember { mutableStateOf(true) }

    fun checkFormValidity() {
        validator.isFormValid(selectedItems.value.size)
    }

    // The initial validation is done by the appearance effect below
    LaunchedEffect(selectedItems.value) {
        // Without this skip, the initial selection would be validated twice on appearance.
        if (isFirstLaunch) {
            isFirstLaunch = false
        } else {
            checkFormValidity()
        }
    }

    // This runs once each time the page enters composition. It validates the starting selection
    // before notifying the caller that the page has appeared.
    LaunchedEffect(Unit) {
        checkFormValidity()
        onAppearIfCurrentPage?.invoke()
    }

}

@Preview
@Composable
fun FormPageList_Previews() {
    // The preview preselects ids 0 and 3. With the default minimum of 1 and no maximum, the
    // validator sees a count of 2.
    FormPageList(
        question = "Question",
        imageType = null,
        items = FormDefaultListItem.previewItems,
        selectedItems = remember { mutableStateOf(setOf(0, 3)) },
        submitAction = {}
    )
}
