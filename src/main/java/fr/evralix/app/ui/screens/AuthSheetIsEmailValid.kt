/*
 * Email check that defers entirely to the ModelValidation passed in at construction.
 */
package fr.evralix.app.ui.screens

import fr.evralix.model.ModelValidation

private class AuthSheetIsEmailValid(private val validation: ModelValidation) : (String) -> Boolean {
    override fun invoke(email: String) = validation.isEmailValid(email)
}
