/*
 * Onboarding page that asks for free text in a multi-line field and returns it once the validator
 * accepts it. The keyboard action presses the next button. Navigation hooks focus the field on
 * arrival and hide the keyboard on leaving.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.invalid
import fr.evralix.applib.views.EditText

class TextAreaOBPage(wizard: ProgressWizard, question: String, private val validation: KeyboardValidator<String>, initial: String): BaseOBPage<String>(wizard, question) {
	/**
	 * validation.length.last caps the typed length, and on the wizard's last page the keyboard
	 * shows done instead of next.
	 */
	val textArea = vf.textArea({ fonts.regular14Secondary }, validation.length.last, { c.primary.withAlpha(0.2f) }, EditText.Action(if (wizard.isLastPage) EditText.ActionType.done else EditText.ActionType.next) { nextButton.runOnclickCallbacks() }, initial)
    override val contentLayout: LayoutFiller.() -> Unit = {
        textArea.at { top += ClearTheme.defaultMargin; bottom = nextButton.top - ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
    }

	init {
        afterNavigateTo["KB"] = { textArea.requestFocus() }
        beforeNavigateAway["KB"] = { display.hideKeyboard() }
	}

    override val validValue get() = validation.getValidValue(textArea.text) ?: invalid(textArea)
}
