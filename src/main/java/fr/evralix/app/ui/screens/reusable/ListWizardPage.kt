/*
 * Wizard page whose layout is filled by a SelectionList, with the buttons placed near the bottom.
 * Its valid value is the list's validSelected set and fails while that is null. Proceeding also
 * requires a non-null selection.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SelectionList
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.structures.Try

open class ListWizardPage<T>(deps: KwitUiDeps, val list: SelectionList<T>, var autoAdvance: Boolean = false) : InputWizardPage<Set<T>>(deps) {
	override val content: LayoutView = vf.layoutView {
		val positioner = _internalGetOrPutPositioner(list)
		try {
			positioner.fillParent()
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(positioner)
		putButtons(ymax!! - ClearTheme.paddingBelowMainButton)
	}
	init {
		validValue.bind {
			val validSelected = list.validSelected
			if (validSelected != null) Try.Success(validSelected) else Try.Failure("Invalid value")
		}
		canProceed.bind { list.validSelected != null }
		list.bottomPadding = ClearTheme.bottomPaddingToBeAboveButton
		// autoAdvance is read only here during construction, so changing it later does not add or
		// remove the callback.
		if (autoAdvance) list.clickCallback = {
			proceed()
		}
	}
}
