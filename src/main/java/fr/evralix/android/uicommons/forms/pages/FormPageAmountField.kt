/*
 * Renders a form page where the user types an amount and picks its currency, driven by a
 * FormPageAmountFieldViewModel. Text and currency edits reach viewModel.amount through
 * LaunchedEffect blocks keyed on view-model state, and text edits also rerun validation. The
 * bottom button submits only when the validator reports valid; otherwise a tap toasts its error
 * message. The currency dialog lists currencyDisplayTexts, and a selection's index is read from
 * currencySymbols and currencyCodes, so the three lists must stay aligned. On first composition
 * the view model sets up currencies, validates, seeds the picker selection, runs onAppear and
 * takes focus.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.inputprocesses.inputdata.MutableMoney
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.Display
import fr.evralix.applib.android.onClick
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.DefaultDialogButton
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.GenericDialog
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.TextField
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.focused
import fr.evralix.applib.jetpackcompose.padding

@Composable
fun FormPageAmountField(viewModel: FormPageAmountFieldViewModel, modifier: Modifier = Modifier) {
    Box(contentAlignment = Alignment.BottomCenter) {
    // The container hands bottomPadding to the background content so the scrolling column leaves
    // room under the overlaid button.
    ForegroundButtonContainer(backgroundContent = { bottomPadding ->
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = defaultPadding, bottom = bottomPadding), verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
            // The header appears only when question is non-null; otherwise a spacer of at least
            // 30dp keeps the field off the top edge.
            if (viewModel.question != null) FormDefaultHeaderView(Modifier.padding(top = defaultPadding, bottom = 48.dp), question = viewModel.question!!, type = viewModel.imageType) else Spacer(modifier = Modifier.heightIn(min = 30.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Exactly one of the two CurrencyPickerButton calls runs, placing the currency
                // before or after the field according to currencyBeforeAmount.
                if (viewModel.currencyBeforeAmount) CurrencyPickerButton(viewModel)
                // The caller's modifier is applied to this text field, not to the outer Box, and
                // focused ties the field's focus to viewModel.isFocused.
                TextField(viewModel.text, font = KwitFont.emphasizedMainContent.font, keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next, color = viewModel.accentColor, maxLines = 1, textAlign = TextAlign.Center, accentColor = viewModel.accentColor, modifier = modifier.focused(viewModel.isFocused).weight(1f).border(2.dp, viewModel.textFieldBorderColor, RoundedCornerShape(12.dp)).sizeIn(minHeight = 48.dp).wrapContentHeight(Alignment.CenterVertically).padding(horizontal = 12.dp), onDone = {viewModel.submit()})
                if (!viewModel.currencyBeforeAmount) CurrencyPickerButton(viewModel)
            }
        }
    }) {
        // When submitText is null, the localized continue label is used. A tap while the button is
        // disabled shows validator.errorMessage as a toast, but only if Display.instance is
        // non-null.
        KwitRoundedPlainButton(viewModel.submitText ?: getLocalized(R.string.buttonContinue), Modifier.padding(bottom = 16.dp), backgroundColor = viewModel.accentColor, enabled = viewModel.validator.isValid, disabledAction = {Display.instance?.toast(viewModel.validator.errorMessage)}, action = {viewModel.submit()})
    }


    // A LaunchedEffect also runs on first composition with its initial key. The isFirst flag
    // swallows that run, so only later edits act. For example, when the text changes from "" to
    // "12", the second run parses it with getAmount into amount and revalidates.
    val isFirstText = remember {mutableStateOf(true)}; LaunchedEffect(viewModel.text.value) {
        if (isFirstText.value) isFirstText.value = false
        else {
            viewModel.amount.value = viewModel.getAmount(viewModel.text.value)
            viewModel.checkFormValidity()
        }
    }; val isFirstCurrency = remember {mutableStateOf(true)}; LaunchedEffect(viewModel.selectedCurrencyPickerValue.value) {
        if (isFirstCurrency.value) isFirstCurrency.value = false
        else {
            // The selected display text is mapped back to its index. A text not in the list gives
            // -1, which takeIf drops, leaving amount's currency unchanged.
            viewModel.currencyDisplayTexts.indexOf(viewModel.selectedCurrencyPickerValue.value).takeIf {it >= 0}?.also {
                viewModel.amount.currencySymbol = viewModel.currencySymbols[it]
                viewModel.amount.currencyCode = viewModel.currencyCodes[it]
            }
        }
    }; val isFirstFocus = remember {mutableStateOf(true)}
    LaunchedEffect(viewModel.isFocused.value) {
        if (isFirstFocus.value) isFirstFocus.value = false
        else {
            // Gaining focus hides the currency picker; losing focus does nothing.
            if (viewModel.isFocused.value) viewModel.hideCurrencyPicker()
        }
    }
    // Validation runs before any edit, so the button's enabled state is right from the start.
    // Setting selectedCurrencyPickerValue to currencyButtonTitle checks the matching radio row.
    LaunchedEffect(Unit) {
        viewModel.setupCurrencies()
        viewModel.checkFormValidity(); viewModel.selectedCurrencyPickerValue.value = viewModel.currencyButtonTitle
        viewModel.onAppear?.invoke()
    }; LaunchedEffect(Unit) {viewModel.isFocused.value = true}
    // A row tap only changes the selection; the dialog's single button carries an empty action.
    GenericDialog(isPresented = viewModel.shouldShowCurrencySheet, title = getLocalized(R.string.currencyPickerTitle), buttons = listOf(DefaultDialogButton(getLocalized(R.string.buttonClose)) {})) {
        // The list is capped at 60% of Singletons.screenHeight, so a screen height of 800 gives at
        // most 480dp.
        LazyColumn(Modifier.sizeIn(maxWidth = 260.dp, maxHeight = Singletons.screenHeight * 0.6f)) {
            items(viewModel.currencyDisplayTexts) { displayText ->
                Row(Modifier.fillMaxWidth().padding().onClick {viewModel.selectedCurrencyPickerValue.value = displayText}, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(displayText, color = KwitColors.primaryDarkGrayAdaptive.current, font = KwitFont.info.font)
                    // onClick is null so the whole row, through its onClick modifier, handles the
                    // tap.
                    RadioButton(selected = viewModel.selectedCurrencyPickerValue.value == displayText, onClick = null)
                }
            }
        }
    }
    }
}

/**
 * An editable currency shows a bordered button that opens the picker; otherwise the same title is
 * shown as plain text.
 */
@Composable private fun CurrencyPickerButton(model: FormPageAmountFieldViewModel) {
    if (model.isCurrencyEditable) KwitRoundedPlainButton(model.currencyButtonTitle, Modifier.requiredHeight(48.dp), Color.Transparent, borderColor = model.pickerBorderColor, borderWidth = 2.dp, contentColor = model.accentColor, false, cornerRadius = 12.dp, action = {model.showCurrencyPicker()})
    else Text(model.currencyButtonTitle, color = model.accentColor, font = KwitFont.emphasizedMainContent.font, maxLines = 1)
}

/**
 * The long question exercises header wrapping in the preview.
 */
@Preview @Composable private fun FormPageAmountField_Previews() = FormPageAmountField(FormPageAmountFieldViewModel("Question Question very long Question Question Question Question Question Question and Question Question Question?", amount = MutableMoney(), submitAction = {}))
