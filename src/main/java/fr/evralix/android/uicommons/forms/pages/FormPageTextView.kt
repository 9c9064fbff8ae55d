/*
 * Builds a form page that asks one question, takes free text in a multi-line field and submits it
 * with a button pinned over the content. The caller owns the text through value, and a
 * FormIntClosedRangeValidator judges the text by its character count. The validator is run once
 * when the page appears and again after each later change of the text. The button takes its
 * enabled state and its error toast from that validator.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.forms.validators.FormIntClosedRangeValidator
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.android.opacity
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.TextField
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.focused
import fr.evralix.applib.jetpackcompose.padding

/**
 * minValue and maxValue bound the text's length rather than a number typed in it. A null maxValue
 * is passed to the validator as is.
 */
@Composable fun FormPageTextView(
    question: String,
    placeholder: String? = null,
    value: MutableState<String>,
    minValue: Int = 1,
    maxValue: Int? = null,
    submitText: String? = null,
    accentColor: Color = KwitColors.primaryGreen,
    onAppear: (() -> Unit)? = null,
    submitAction: () -> Unit,
) {

    val isFocused = remember { mutableStateOf(false) }
    // remember has no keys, so this validator is kept while the page stays composed, and later
    // changes to minValue or maxValue do not rebuild it.
    val validator = remember { FormIntClosedRangeValidator(minValue, maxValue) }

    ForegroundButtonContainer(
        Modifier.fillMaxSize(),
        backgroundContent = {

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = defaultPadding),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                FormDefaultHeaderView(Modifier.padding(top = defaultPadding, bottom = 32.dp), question = question)
                // The outer bottom padding uses the value ForegroundButtonContainer passes to
                // backgroundContent. The tint is drawn inside that padding and around the inner
                // 8.dp padding. The field is at least 100.dp tall, and maxLines of Int.MAX_VALUE
                // lets it grow with its text.
                TextField(
                    value = value,
                    textStyle = KwitFont.content.font,
                    textColor = KwitColors.primaryDarkGrayAdaptive.current,
                    maxLines = Int.MAX_VALUE,
                    modifier = Modifier
                        .padding(bottom = it)
                        .background(accentColor.opacity(0.2f))
                        .padding(8.dp)
                        .heightIn(min = 100.dp)
                        .fillMaxWidth().focused(isFocused),
                    placeholder = if (!placeholder.isNullOrEmpty()) {
                        {
                            // This slot exists only for a non-null, non-empty placeholder, which
                            // lets placeholder be used as a non-null String here.
                            Text(
                                text = placeholder,
                                color = KwitColors.secondaryMediumGrayAdaptive.current,
                                font = KwitFont.content.font,
                                modifier = Modifier.fillMaxSize().padding()
                            )
                        }
                    } else null,
                )
            }
        },
        foregroundContent = {
            KwitRoundedPlainButton(
                title = submitText ?: getLocalized(R.string.buttonContinue),
                modifier = Modifier.padding(bottom = 16.dp),
                backgroundColor = accentColor,
                enabled = validator.isValid,
                disabledAction = { Display.instance?.toast(validator.errorMessage) }) {
                // This runs only while validator.isValid is true. Otherwise disabledAction shows
                // the error as a toast, or shows nothing when Display.instance is null.
                submitAction()
            }
        },
    )

    // Set if the form is valid
    val isFirstLaunch = remember { mutableStateOf(true) }
    LaunchedEffect(value.value) { // Update if value changes
        // Both effects start on first composition, and the Unit effect below already checks the
        // text. Skipping this first run avoids a second check of the same text. For example,
        // starting from an empty text, this run only clears the flag, and typing "a" later checks
        // a length of 1.
        if (isFirstLaunch.value) isFirstLaunch.value = false
        else checkFormValidity(validator, value)
    }
    LaunchedEffect(Unit) { // Run once
        checkFormValidity(validator, value)
        // onAppear is called after that first check has set the validator.
        onAppear?.invoke()
    }

    // Consider the field to be focused when it appears
    LaunchedEffect(Unit) {
        // The text field's focused modifier reads this state, so the field is treated as focused
        // as soon as the page appears.
        isFocused.value = true
    }
}

// Form validation
private fun checkFormValidity(validator: FormIntClosedRangeValidator, value: MutableState<String>) {
    // Only the character count is checked, so "abc" is passed as 3, whatever the characters are.
    validator.isFormValid(value.value.length)
}
