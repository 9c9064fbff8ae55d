/*
 * Tells which bound of a closed range a value broke, so callers can pick a matching message.
 */
package fr.evralix.android.uicommons.forms.validators

public enum class FormClosedRangeValidatorCase {
    lessThanMinConstraint, greaterThanMaxConstraint
}
