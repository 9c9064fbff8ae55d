/*
 * Base for wizard pages that produce a T: validValue holds a success or a failure, and canProceed
 * follows whether it succeeded.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.Try

abstract class InputWizardPage<T>(deps: KwitUiDeps) : BaseWizardPage(deps) {
	val validValue = Var<Try<T>>(Try.Failure("Not initialized"))
	val validValueOrNull: T? get() = validValue.get().valueOrNull
	init {
		canProceed.bind { validValue.get().isSuccess }
	}
}
