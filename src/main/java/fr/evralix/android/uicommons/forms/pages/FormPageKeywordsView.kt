/*
 * Renders a form page where the user picks keywords, and only allows submission when the number of
 * selected items falls within a closed range. The scrollable background shows an optional header
 * and a wrapping flow of item views. Each item view receives the caller-owned selectedItems state.
 * A remembered FormIntClosedRangeValidator checks the selection count once when the page first
 * appears and again after each later selection change. Its isValid value enables the foreground
 * submit button, and a tap on the disabled button shows its errorMessage as a toast.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.forms.pages.subviews.FormPageKeywordsItemView
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase
import fr.evralix.android.uicommons.forms.validators.FormIntClosedRangeValidator
import fr.evralix.android.uicommons.model.FormPageKeywordsItem
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.defaultPadding

/**
 * Maps each range-validator case to a localized error string, and serves as the default
 * errorMessage for FormPageKeywordsView.
 */
private val defaultErrorMessage: (FormClosedRangeValidatorCase) -> String = { validatorCase ->
    when (validatorCase) {
        FormClosedRangeValidatorCase.lessThanMinConstraint -> getLocalized(R.string.errorFormKeywordsListLessThanMinText)
        FormClosedRangeValidatorCase.greaterThanMaxConstraint -> getLocalized(R.string.errorFormKeywordsListGreaterThanMaxText)
    }
}

@Composable
fun FormPageKeywordsView(
        question: String? = null,
        imageType: KwitImageType? = null,
        items: List<FormPageKeywordsItem>,
        selectedItems: MutableState<Set<Int>>,
        minValue: Int = 1,
        maxValue: Int? = null,
        submitText: String? = null,
        errorMessage: ((FormClosedRangeValidatorCase) -> String)? = defaultErrorMessage,
        onAppearIfCurrentPage: (() -> Unit)? = null,
        submitAction: () -> Unit
) {
    val accentColor = localFormPageAccentColor.current
    // Built once with remember and no keys, so later changes to minValue, maxValue or errorMessage
    // do not rebuild it.
    val validator = remember { FormIntClosedRangeValidator(minValue, maxValue, errorMessage)}
    // Lets the selection effect skip its first run, because the Unit effect below already
    // validates when the page first appears.
    val isFirstLaunch = remember { mutableStateOf(true) }

    ForegroundButtonContainer(
            backgroundContent = {
                Column(
                        Modifier.fillMaxWidth().padding(horizontal = defaultPadding).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                        horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With no question, a spacer of at least 30dp takes the header's place above
                    // the items.
                    if (question != null) FormDefaultHeaderView(
                            modifier = Modifier.padding(top = defaultPadding, bottom = 32.dp),
                            question = question,
                            type = imageType
                    )
                    else Spacer(modifier = Modifier.heightIn(min = 30.dp))

                    // Items wrap onto new lines, with 16dp gaps between items and 12dp gaps
                    // between lines.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        items.forEach{
                            // Each item gets the shared selection state and the validator's
                            // maxValue, which may be null when no upper bound was given.
                            FormPageKeywordsItemView(it, selectedItems, validator.maxValue)
                        }
                    }
                }
            },
            foregroundContent = {
                KwitRoundedPlainButton(
                        title = submitText ?: getLocalized(R.string.buttonContinue),
                        modifier = Modifier.padding(bottom = 16.dp),
                        backgroundColor = accentColor,
                        enabled = validator.isValid,
                        disabledAction = { Display.instance?.toast(validator.errorMessage) },
                        action = { submitAction() }
                )
            }
    )

    // Revalidate on selection changes, skipping the initial composition
    LaunchedEffect(selectedItems.value) {
        // This effect restarts whenever the selected set changes, and its first run on initial
        // composition is skipped here. For example, going from one selected item to two
        // revalidates with a count of 2.
        if (isFirstLaunch.value) isFirstLaunch.value = false
        else validator.isFormValid(selectedItems.value.count())
    }
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs only on the first composition: it validates the initial
        // selection, then notifies the caller.
        validator.isFormValid(selectedItems.value.count())
        onAppearIfCurrentPage?.invoke()
    }
}
