/*
 * Builds a one-question form page: an optional header with a question, a centered single text
 * field, and a submit button pinned over the scrolling content. A validator, remembered once per
 * composition, is rechecked with the current text length each time the text changes and once on
 * first appearance. The button's enabled state and the shared submit path both read the
 * validator's result. A focus flag is shared between the field's border, the first-appearance
 * effect and submission, and submission runs the caller's action only when the validator reports
 * valid input.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase
import fr.evralix.android.uicommons.forms.validators.FormIntClosedRangeValidator
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.TextField
import fr.evralix.applib.jetpackcompose.focused
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer

/**
 * Renders the page around the caller-owned text state; the caller reads the entered text from
 * value, and submitAction fires only after validation passes.
 */
@Composable
fun FormPageTextField(
    modifier: Modifier = Modifier,
    question: String? = null,
    placeholder: String? = null,
    imageType: KwitImageType? = null,
    value: MutableState<String>,
    keyboardType: KeyboardType = KeyboardType.Text,
    isAutoCorrectionDisabled: Boolean = false,
    autoCapitalizationStyle: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    minCharCount: Int = 1,
    maxCharCount: Int? = null,
    submitText: String? = null,
    errorMessage: (FormClosedRangeValidatorCase)->String = ::defaultErrorMessage,
    accentColor: Color = KwitColors.primaryGreen,
    onAppearIfCurrentPage: (()->Unit)? = null,
    submitAction: ()->Unit
) {
    //region States
    val isFocused = remember { mutableStateOf(false) }
    // Without keys, remember builds the validator from the first minCharCount, maxCharCount and
    // errorMessage only, so later changes to those arguments do not reach it.
    val validator = remember { FormIntClosedRangeValidator(minCharCount, maxCharCount, errorMessage) }
    //endregion

    //region Body
    ForegroundButtonContainer(
        modifier = Modifier.fillMaxSize(),
        backgroundContent = { buttonHeight ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 16.dp, bottom = buttonHeight),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With a question the header supplies the top spacing; without one a 30dp minimum
                // spacer keeps the field off the top edge.
                if (question != null) {
                    FormDefaultHeaderView(
                        Modifier.padding(top = defaultPadding, bottom = 48.dp),
                        question = question,
                        type = imageType
                    )
                } else {
                    // This takes the header's place when question is null, so the field does not
                    // sit at the column's top padding alone.
                    Spacer(modifier = Modifier.heightIn(min = 30.dp))
                }
                // The field's bottom is kept clear of the button because the column pads its
                // bottom by buttonHeight; maxLength limits input to maxCharCount, and the keyboard
                // action goes through the same submit path as the button.
                TextField(
                    modifier = modifier
                        .fillMaxWidth()
                        .focused(isFocused)
                        .border(2.dp, if (isFocused.value) accentColor else KwitColors.primaryDiscreteGrayAdaptive.current, RoundedCornerShape(12.dp))
                        .sizeIn(minHeight = 48.dp)
                        .wrapContentHeight(Alignment.CenterVertically)
                        .padding(horizontal = 12.dp),
                    value = value,
                    placeholder = if (placeholder!=null) { { Text(placeholder,color = accentColor, font = KwitFont.emphasizedImportantContent.font) } } else null,
                    textStyle = KwitFont.emphasizedImportantContent.font,
                    isAutoCorrectDisabled = isAutoCorrectionDisabled,
                    capitalization = autoCapitalizationStyle,
                    keyboardType = keyboardType,
                    imeAction = ImeAction.Next,
                    cursorColor = accentColor,
                    maxLength = maxCharCount,
                    textAlign = TextAlign.Center,
                    onImeAction = { submit(isFocused, validator, submitAction) }
                )
            }
        },
        foregroundContent = {
            // Submit button
            KwitRoundedPlainButton(
                modifier = Modifier.padding(bottom = 16.dp),
                title = submitText ?: getLocalized(R.string.buttonContinue),
                backgroundColor = accentColor,
                enabled = validator.isValid,
                disabledAction = { Display.instance?.toast(validator.errorMessage) },
                action = { submit(isFocused, validator, submitAction) }
            )
        }
    )
    //endregion

    //region Events
    // Check at every edit with typing
    LaunchedEffect(value.value) {
        // Keyed on the text, so every edit reruns the check; for example, typing "ab" passes
        // length 2 to the validator.
        checkFormValidity(validator, value)
    }
    // Check at appear
    LaunchedEffect(Unit) {
        // Checks the value already in the state before any edit, so a prefilled text sets the
        // button's enabled state from the start.
        checkFormValidity(validator, value)
        // Runs after the initial check, once per entry into composition.
        onAppearIfCurrentPage?.invoke()
    }
    //endregion

    //region Focused view on first appear
    LaunchedEffect(Unit) {
        // Sets the shared focus flag once on first composition; the field's focused modifier and
        // its accent-colored border read this flag.
        isFocused.value = true
    }
    //endregion
}

//region Actions
private fun submit(isFocused: MutableState<Boolean>, validator: FormIntClosedRangeValidator, submitAction: ()->Unit) {
    // Update focus
    isFocused.value = validator.isValid
    // If form valid
    if (validator.isValid) submitAction()
}

/**
 * Only the character count is validated, never the content.
 */
private fun checkFormValidity(
    validator: FormIntClosedRangeValidator,
    value: MutableState<String>
) {
    // The return value is discarded; isValid and errorMessage are read from the validator
    // afterwards.
    validator.isFormValid(value.value.length)
}
//endregion

//region Utils
private fun defaultErrorMessage(it: FormClosedRangeValidatorCase): String {
    // The when covers both validator cases, so it needs no else branch.
    return when (it) {
        // The default message when the length falls below minCharCount.
        FormClosedRangeValidatorCase.lessThanMinConstraint -> getLocalized(R.string.errorFormTextLessThanMinText)
        // The default message when the length exceeds maxCharCount.
        FormClosedRangeValidatorCase.greaterThanMaxConstraint -> getLocalized(R.string.errorFormTextGreaterThanMaxText)
    }
}
//endregion

//region Previews
@Composable
@Preview
private fun FormPageTextField_Previews() {
    // Seeds four characters so the preview starts with non-empty text.
    val value = remember { mutableStateOf("test") }
    // A long question shows how the header wraps above the field.
    FormPageTextField(
        question = "Question Question very long Question Question Question Question Question Question and Question Question Question?",
        value = value,
        submitAction = {}
    )
}
//endregion
