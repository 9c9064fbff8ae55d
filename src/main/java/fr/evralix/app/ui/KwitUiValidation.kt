/*
 * Builds keyboard validators for the app's input fields, each pairing a range and an input type
 * with an optional check. Number and amount validators parse with the locale given at
 * construction.
 */
package fr.evralix.app.ui

import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.views.InputType
import fr.evralix.model.GsmcModel
import fr.evralix.model.KwitModel
import fr.evralix.model.ModelValidation
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.datatypes.Amount

class KwitUiValidation(@JvmField val locale: Locale) {
    /**
     * On top of the model's length ranges, email and password also run the ModelValidation checks,
     * while displayName has only a length range.
     */
    @JvmField val email: KeyboardValidator<String> = KeyboardValidator.forString(KwitModel.EMAIL_LENGTH_RANGE, InputType.Email) { ModelValidation.isEmailValid(it) }
    @JvmField val password: KeyboardValidator<String> = KeyboardValidator.forString(KwitModel.PASSWORD_LENGTH_RANGE, InputType.Password) { ModelValidation.isPasswordValid(it) }
    @JvmField val displayName: KeyboardValidator<String> = KeyboardValidator.forString(KwitModel.DISPLAY_NAME_LENGTH_RANGE)
    /**
     * Counts start at 1, so zero is not accepted; the upper bounds come from KwitModel.
     */
    @JvmField val cigsPerDay: KeyboardValidator<Int> =  KeyboardValidator.forInt(locale, 1..KwitModel.MAX_CIGS_PER_DAY)
    @JvmField val cigsPerPack: KeyboardValidator<Int> =  KeyboardValidator.forInt(locale, 1..KwitModel.MAX_CIGS_PER_PACK)
    @JvmField val activationCode: KeyboardValidator<String> =  KeyboardValidator.forString(1..100)
    /**
     * The upper bound is computed once, when this object is built: with current year Y, years 1900
     * through Y minus 15 are accepted.
     */
    @JvmField val birthYear: KeyboardValidator<Int> =  KeyboardValidator.forInt(locale, 1900..Year.now().asInt - 15)
    /**
     * The value is parsed as an Int, so any leading zeros the user types are not kept.
     */
    @JvmField val postalCode: KeyboardValidator<Int> =  KeyboardValidator.forInt(locale, 1000..99999)
    /**
     * Parsed through locale.parseAmount, so separators follow this validator's locale.
     */
    @JvmField val amount: KeyboardValidator<Amount> = KeyboardValidator(1..10, InputType.Decimal) { locale.parseAmount(it) }
    @JvmField val nrtQuantity: KeyboardValidator<Int> = KeyboardValidator.forInt(locale, 1..KwitModel.MAX_NRT_QUANTITY)
    @JvmField val patchDuration: KeyboardValidator<Int> = KeyboardValidator.forInt(locale, 1..99)
    @JvmField val nrtName: KeyboardValidator<String> = KeyboardValidator.forString(1..100)
    /**
     * Each call builds a new validator around the caller's minimum value, not a shared one.
     */
    fun nrtContenance(minValue: Float): KeyboardValidator<Float> = KeyboardValidator.forFloat(locale, 10, minValue)
    fun dosageAmount(minValue: Float): KeyboardValidator<Float> = KeyboardValidator.forFloat(locale, 7, minValue)
    @JvmField val gsmcId: KeyboardValidator<String> = KeyboardValidator.forString(GsmcModel.idLengthRange)
}
