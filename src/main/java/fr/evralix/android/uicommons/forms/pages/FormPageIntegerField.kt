/*
 * Shows one form page that asks for a whole number: an optional header with image and question, a
 * centred single-line field, and a submit button pinned over scrolling content. Typed text lives
 * in its own string state. An effect parses each change with toIntOrNull into the caller's value
 * state and reruns the range validator, whose isValid enables the button and decides whether
 * submit calls submitAction. Effects that run once on entry seed the text from the value, call the
 * appear callback and focus the field.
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase
import fr.evralix.android.uicommons.forms.validators.FormIntClosedRangeValidator
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.TextField
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.focused

/**
 * The validator is remembered without keys, so minValue, maxValue and errorMessage are read only
 * on first composition, and later changes to them are not applied. The value state is shared with
 * the caller and is written by this page whenever the text changes.
 */
@Composable
fun FormPageIntegerField(
    modifier: Modifier = Modifier,
    question: String? = null,
    imageType: KwitImageType? = null,
    value: MutableState<Int?>,
    submitText: String? = null,
    minValue: Int = 0,
    maxValue: Int? = 100_000,
    errorMessage: ((closedRangeValidatorCase: FormClosedRangeValidatorCase) -> String)? = null,
    onAppearIfCurrentPage: (() -> Unit)? = null,
    submitAction: () -> Unit,
) {

    val isFocused = remember { mutableStateOf(false) }
    val accentColor = localFormPageAccentColor.current
    val validator = remember { FormIntClosedRangeValidator(minValue, maxValue, errorMessage) }
    val text = remember { mutableStateOf("") }

    // Check form's validity
    fun checkFormValidity() {
        // The returned result is not used here; the button and submit read validator.isValid, and
        // the disabled button reads validator.errorMessage, afterward.
        validator.isFormValid(value.value)
    }

    // Valid input clears focus before handing off to submitAction; invalid input puts focus back
    // on the field so the user can correct it.
    fun submit() {
        if (validator.isValid) {
            isFocused.value = false
            submitAction()
        } else {
            isFocused.value = true
        }
    }

    val font = KwitFont.emphasizedImportantContent.font
    val lineLimit = 1
    val keyboardType = KeyboardType.NumberPassword
    val imeAction = ImeAction.Next
    // Caps input length at the digit count of maxValue: for example, 100_000 gives "100000" and a
    // limit of 6, while a null maxValue gives no limit.
    val maxCharacter = validator.maxValue?.toString()?.length

    // The container passes a bottom inset to backgroundContent, which becomes the column's bottom
    // padding so scrolled content can clear the button. Tapping the disabled button shows the
    // validator's current error message as a toast, but only when Display.instance is set.
    ForegroundButtonContainer(
        modifier = Modifier.fillMaxSize(),
        foregroundContent = {
            val context = LocalContext.current
            KwitRoundedPlainButton(
                title = submitText ?: getLocalized(R.string.buttonContinue),
                modifier = Modifier.padding(bottom = 16.dp),
                backgroundColor = accentColor,
                enabled = validator.isValid,
                disabledAction = { Display.instance?.toast(validator.errorMessage) },
                action = { submit() },
            )
        },
        backgroundContent = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(start = 16.dp, end = 16.dp, bottom = it),
                verticalArrangement = Arrangement.spacedBy(0.dp, alignment = Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Image & Question
                if (question != null) {
                    FormDefaultHeaderView(modifier = Modifier.padding(top = defaultPadding, bottom = 48.dp), question = question, type = imageType)
                } else {
                    // Without a header, a gap of at least 30dp keeps the field off the top edge.
                    Spacer(modifier = Modifier.heightIn(min = 30.dp))
                }

                // Field
                TextField(
                    text = text,
                    font = font,
                    lineLimit = lineLimit,
                    keyboardType = keyboardType,
                    imeAction = imeAction,
                    tint = accentColor,
                    modifier = modifier.fillMaxWidth().focused(isFocused).border(2.dp, color = if (isFocused.value) accentColor else KwitColors.primaryDiscreteGrayAdaptive.current, RoundedCornerShape(12.dp)).sizeIn(minHeight = 48.dp)
                        .wrapContentHeight(align = Alignment.CenterVertically).padding(horizontal = 12.dp),
                    maxCharacter = maxCharacter,
                    alignment = TextAlign.Center,
                    onDone = { submit() },
                )
            }
        },
    )

    LaunchedEffect(Unit) {
        checkFormValidity()
        // A null value shows as an empty field, and a stored 42 shows as "42".
        text.value = value.value?.toString() ?: ""
        onAppearIfCurrentPage?.invoke()
    }

    // Skips the initial run so that only later text changes update the value
    val isFirstLaunch = remember { mutableStateOf(true) }

    // Keyed on the text, so it relaunches on each edit. After the skipped first run, "42" becomes
    // 42, while "" or input too large for Int, such as "99999999999" when maxValue is null,
    // becomes null before revalidation.
    LaunchedEffect(text.value) {
        // Parsing the initial empty text would overwrite a stored value with null, so the first
        // run only clears the flag.
        if (isFirstLaunch.value) {
            isFirstLaunch.value = false
        } else {
            value.value = text.value.toIntOrNull()
            checkFormValidity()
        }
    }

    // Focuses the field once when the page enters composition, which also switches the border to
    // the accent color.
    LaunchedEffect(Unit) {
        isFocused.value = true
    }

}

/**
 * Renders FormPageTextField with a String state, a long question and a no-op submit action.
 */
@Preview
@Composable
private fun FormPageTextField_Previews() {
    val value = remember { mutableStateOf("test") }
    FormPageTextField(
        question = "Question Question very long Question Question Question Question Question Question and Question Question Question?",
        value = value,
        submitAction = {})
}
