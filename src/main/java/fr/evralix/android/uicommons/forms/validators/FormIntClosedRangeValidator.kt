/*
 * Checks a nullable Int against an inclusive range from minValue to maxValue, with no upper bound
 * when maxValue is null. The outcome is published as Compose state alongside an error text.
 * Callers run isFormValid and then read isValid and errorMessage, whose text comes from
 * customErrorMessages for the failed bound or from a shared localized fallback.
 */
package fr.evralix.android.uicommons.forms.validators

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase.greaterThanMaxConstraint
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase.lessThanMinConstraint

class FormIntClosedRangeValidator(
    val minValue: Int,
    val maxValue: Int? = null,
    val customErrorMessages: ((FormClosedRangeValidatorCase) -> String)? = null
    ) {
    var isValid by mutableStateOf(false)
    var errorMessage: String = getLocalized(R.string.errorRequiredDataMissingText)

    fun isFormValid(value: Int?){
        if (value == null) {
            // A null value counts as valid only when minValue is 0.
            isValid = minValue == 0
            errorMessage = customErrorMessages?.invoke(lessThanMinConstraint) ?: getLocalized(R.string.errorRequiredDataMissingText)
            return
        }
        // Int.MAX_VALUE serves as the open upper end: with minValue 1 and maxValue null, 5 passes
        // and 0 fails as lessThanMinConstraint.
        isValid = value in minValue..(maxValue?: Int.MAX_VALUE)
        if (value < minValue)
            errorMessage = customErrorMessages?.invoke(lessThanMinConstraint) ?: getLocalized(R.string.errorRequiredDataMissingText)
        else if (value > maxValue ?: Int.MAX_VALUE)
            errorMessage = customErrorMessages?.invoke(greaterThanMaxConstraint) ?: getLocalized(R.string.errorRequiredDataMissingText)
    }
}
