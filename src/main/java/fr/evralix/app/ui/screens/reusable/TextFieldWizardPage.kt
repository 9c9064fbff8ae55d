/*
 * Wizard page whose valid value is taken directly from parsing the text field's input with the
 * keyboard validator.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.KeyboardValidator
import fr.evralix.stdlib.structures.Try

open class TextFieldWizardPage<T : Any>(
	deps: KwitUiDeps,
	validator: KeyboardValidator<out T>,
) : BaseTextFieldPage<T, T>(deps, validator) {

	protected val defaultValidValue: Try<T>
		get() = Try.of(validator.getValidValue(input.text), "Could not parse value")

	init {
		// Binding in init ties validValue to defaultValidValue, so it follows the input text.
		validValue.bind { defaultValidValue }
	}

}
