/*
 * Delegates password checking to ModelValidation.isPasswordValid and returns its verdict
 * unchanged.
 */
package fr.evralix.app.ui.loci

import fr.evralix.model.ModelValidation

private class AuthSheetPasswordValidator(private val validation: ModelValidation) : (String) -> Boolean {

    override fun invoke(password: String): Boolean = validation.isPasswordValid(password)

}
