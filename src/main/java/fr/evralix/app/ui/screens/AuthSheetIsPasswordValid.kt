/*
 * Password check that returns whatever the given ModelValidation's isPasswordValid reports for the
 * text.
 */
package fr.evralix.app.ui.screens

import fr.evralix.model.ModelValidation

private class AuthSheetIsPasswordValid(private val validation: ModelValidation) : (String) -> Boolean {
    override fun invoke(password: String) = validation.isPasswordValid(password)
}
