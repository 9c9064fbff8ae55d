/*
 * Checks a nullable Double against an inclusive range from minValue to maxValue, with no upper
 * bound when maxValue is null. The result is exposed as Compose state plus an error text. Callers
 * run isFormValid on each change and then read isValid and errorMessage. The message comes from
 * customErrorMessages for the broken bound, falling back to a shared localized text.
 */
package fr.evralix.android.uicommons.forms.validators

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase.greaterThanMaxConstraint
import fr.evralix.android.uicommons.forms.validators.FormClosedRangeValidatorCase.lessThanMinConstraint

class FormDoubleClosedRangeValidator(
    val minValue: Double,
    val maxValue: Double? = null,
    val customErrorMessages: ((FormClosedRangeValidatorCase) -> String)? = null
    ) {
    /**
     * Stays false until isFormValid runs for the first time.
     */
    var isValid by mutableStateOf(false)
    var errorMessage: String = getLocalized(R.string.errorRequiredDataMissingText)

    fun isFormValid(value: Double?){
        if (value == null) {
            // A missing value passes only when minValue is exactly 0.0.
            isValid = minValue == 0.0
            errorMessage = customErrorMessages?.invoke(lessThanMinConstraint) ?: getLocalized(R.string.errorRequiredDataMissingText)
            return
        }
        isValid = value in minValue..(maxValue?: Double.POSITIVE_INFINITY)
        // errorMessage is rewritten only on failure, so after a valid value it still holds the
        // last failure text.
        if (value < minValue)
            errorMessage = customErrorMessages?.invoke(lessThanMinConstraint) ?: getLocalized(R.string.errorRequiredDataMissingText)
        else if (value > maxValue ?: Double.POSITIVE_INFINITY)
            errorMessage = customErrorMessages?.invoke(greaterThanMaxConstraint) ?: getLocalized(R.string.errorRequiredDataMissingText)
    }
}
