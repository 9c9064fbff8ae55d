/*
 * Delegates email checking to ModelValidation.isEmailValid and returns its result unchanged.
 */
package fr.evralix.app.ui.loci

import fr.evralix.model.ModelValidation

private class AuthSheetEmailValidator(private val validation: ModelValidation) : (String) -> Boolean {

    override fun invoke(email: String): Boolean = validation.isEmailValid(email)

}
