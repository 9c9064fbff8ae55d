/*
 * Builds a wizard page whose answer is typed into one underlined text field. The field takes its
 * input type and maximum length from the page's validation and submits through proceed. Its font,
 * hint and underline colour follow the page tint.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.Text
import fr.evralix.applib.views.EditText
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Var

abstract class BaseTextFieldPage<T, V : Any>(deps: KwitUiDeps, validator: KeyboardValidator<out V>) : BaseKeyboardWizardPage<T, V>(deps, validator) {
	/**
	 * Read only when the lazy input is first built, so set it before the layout first uses input.
	 */
	@JvmField var multiline = false
	/**
	 * Starts at 80% of the display width; for example, 450 gives 360.
	 */
	val editWidth = Var(display.width * 0.8f)

	override val input by lazy {
		vf.editText(initialText = "", font = { fonts.editText(pageTint()) },
			type = validation().inputType, maxLength = validation().length.last,
			action = EditText.Action(type = actionType(), run = ::proceed), multiline = multiline,
			hintText = constant(Text(placeholder() ?: "", fonts.editTextHint)))
	}
	val underlineStyle = Var.bind { t.underlineStyle.copy(color = pageTint()) }
	protected val underline by lazy {
		vf.itemLineUnderline(underlineStyle)
	}

	override val content = vf.layoutView() {
		input.at {
			top += ClearTheme.smallMargin
			width = editWidth()
		}
		underline.at {
			top = input.bottom + ClearTheme.underlineMargin
			left = input.left
			right = input.right
		}
		putButtonAndSuggestions()
	}
}
