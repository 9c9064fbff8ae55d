/*
 * Backs an amount-entry form page, holding Compose state for the typed text, focus, the currency
 * sheet and the currency picker lists. setupCurrencies fills three parallel lists, and
 * currencyButtonTitle reads them back by a shared index. The focus and sheet flags are toggled as
 * a pair, and the border colors are derived from them. submit only runs submitAction when the
 * range validator reports valid; otherwise it returns focus to the field.
 */
package fr.evralix.android.uicommons.forms.pages

import android.icu.text.NumberFormat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import fr.evralix.android.classes.KwitCurrency
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.extensions.getLocalizedString
import fr.evralix.android.features.inputprocesses.inputdata.MutableMoney
import fr.evralix.android.jc.currentCurrency
import fr.evralix.android.jc.currentLocale
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase
import fr.evralix.android.uicommons.forms.validators.FormDoubleClosedRangeValidator
import fr.evralix.android.extensions.toAmountString
import fr.evralix.applib.android.number
import fr.evralix.stdlib.structures.setAll

class FormPageAmountFieldViewModel(
	val question: String? = null,
	val imageType: KwitImageType? = null,
	val amount: MutableMoney,

	val isCurrencyEditable: Boolean = true,
	val submitText: String? = null,
	val minValue: Double = 0.0,
	val maxValue: Double = 100000.0,
	errorMessages: ((FormClosedRangeValidatorCase) -> String)? = null,

	val onAppear: (() -> Unit)? = null,
	val submitAction: () -> Unit
) {
	val isFocused: MutableState<Boolean> = mutableStateOf(false)
	val shouldShowCurrencySheet: MutableState<Boolean> = mutableStateOf(false)

	/**
	 * Starts from the amount's current value, localized, or empty when there is no value.
	 */
	var text: MutableState<String> = mutableStateOf(this.amount.value?.let { getLocalizedString(it) } ?: "")

	val selectedCurrencyPickerValue: MutableState<String> = mutableStateOf("")
	/**
	 * The three lists are parallel, so one index names the same currency in each.
	 */
	val currencyDisplayTexts: SnapshotStateList<String> = mutableStateListOf<String>()
	val currencyCodes: SnapshotStateList<String> = mutableStateListOf<String>()
	val currencySymbols: SnapshotStateList<String> = mutableStateListOf<String>()

	val validator = FormDoubleClosedRangeValidator(minValue, maxValue, errorMessages)

	////////////////////////////
	//// MARK: - Computable ////
	////////////////////////////

	val accentColor: Color @Composable get() =
		localFormPageAccentColor.current

	/**
	 * Finds the picker's selected display text and returns the symbol at the same index. If the
	 * text is not found, it falls back to the current currency's symbol.
	 */
	val currencyButtonTitle: String
		get() = currencyDisplayTexts.indexOfFirst { it == selectedCurrencyPickerValue.value }.takeIf { it >= 0 }?.let { currencySymbols[it] } ?: currentCurrency.symbol.orEmpty()

	/**
	 * Formats a sample USD amount and checks whether the result begins with the code.
	 */
	val currencyBeforeAmount: Boolean
		get() = 20.0.toAmountString("USD").startsWith("USD")

	val textFieldBorderColor: Color @Composable get() =
		if (isFocused.value && !shouldShowCurrencySheet.value) accentColor else KwitColors.primaryDiscreteGrayAdaptive.current

	val pickerBorderColor: Color @Composable get() =
		if (shouldShowCurrencySheet.value) accentColor else KwitColors.primaryDiscreteGrayAdaptive.current

	///////////////////////
	//// MARK: - Logic ////
	///////////////////////

	fun showCurrencyPicker() {
		// Opening the sheet drops field focus, so only the picker border takes the accent color.
		shouldShowCurrencySheet.value = true
		isFocused.value = false
	}

	fun hideCurrencyPicker() {
		// Closing the sheet returns focus to the text field.
		isFocused.value = true
		shouldShowCurrencySheet.value = false
	}

	// Returns -1.0 for empty text, otherwise the parsed value rounded to two decimals
	fun getAmount(text: String): Double {
		if (text.isEmpty())
			return -1.0

		// Grouping and decimal marks follow currentLocale. Unparseable text gives 0.0.
		val nf = NumberFormat.getInstance(currentLocale, NumberFormat.NUMBERSTYLE).apply {
			maximumFractionDigits = 2
			minimumFractionDigits = 2
		}

		val factor = 100
		// Rounds to cents, with halves going to even. For example, 12.345 becomes 1234.5 when
		// scaled, rint gives 1234, and the result is 12.34.
		return Math.rint((nf.number(text)?.toDouble() ?: 0.0) * factor) / factor
	}

	fun setupCurrencies() {
		val selectedSymbol = amount.currencySymbol ?: currentCurrency.symbol
		val selectedCode = amount.currencyCode ?: currentCurrency.currencyCode
		// Removes the selected currency so it is added only once, at the middle.
		val allCurrencies = KwitCurrency.allCases.filter { it.code != selectedCode }
		currencyDisplayTexts.setAll(allCurrencies.map { it.displayText })
		currencyCodes.setAll(allCurrencies.map { it.code })
		currencySymbols.setAll(allCurrencies.map { it.symbol })

		// A bare symbol shared with another currency gets its code added, for example "$ (CAD)".
		val displayText =
			if (allCurrencies.any { it.symbol == selectedSymbol })
				"$selectedSymbol (${selectedCode})"
			else
				selectedSymbol!!

		// Insert the selected currency in the middle of the picker
		val index = currencyDisplayTexts.size / 2
		// With five other currencies, the index is 2, so the selection sits third.
		currencyDisplayTexts.add(index, displayText)
		currencyCodes.add(index, selectedCode!!)
		currencySymbols.add(index, selectedSymbol!!)
		selectedCurrencyPickerValue.value = displayText
	}

	fun checkFormValidity() {
		// submit reads validator.isValid, so this check should run as the amount changes.
		validator.isFormValid(amount.value)
	}

	fun submit() {
		if (!validator.isValid) {
			// An invalid amount keeps or returns focus to the field instead of submitting.
			isFocused.value = true
			return
		}

		isFocused.value = false
		submitAction()
	}
}
