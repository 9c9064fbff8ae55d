/*
 * Free-text wizard step: a multi-line field whose keyboard action calls proceed, with its text
 * parsed by the validator into validValue and tapped suggestions appended to it.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.views.EditText
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.Try
import kotlin.math.max

open class TextAreaWizardPage(deps: KwitUiDeps, validator: KeyboardValidator<String>) : BaseKeyboardWizardPage<String, String>(deps, validator) {
    override val input: EditText by lazy {
        val action = EditText.Action(actionType.get(), ::proceed)
        // Input is capped at 2000 characters and shows at least 3 lines; a null placeholder
        // becomes empty text.
        vf.textArea(
            font = { fonts.regular14Secondary },
            maxLength = 2000,
            bgcolor = { c.dailyCheckinBg },
            action = action,
            placeholder = observe { Text(placeholder.get() ?: "", fonts.regular14Secondary) },
            minLines = 3
        )
    }
    override val content: KView = vf.layoutView {
        val sugHeight = putButtonAndSuggestions()
        val positioner = _internalGetOrPutPositioner(input)
        try {
            positioner.hmargin = ClearTheme.stdHMargin
            positioner.top = 0f
            // The field is at least as tall as the suggestions block minus a small margin:
            // intrinsic height 120, suggestions 200 and margin 8 give a bottom at 192.
            positioner.bottom = max(positioner.intrinsicHeight!!, sugHeight - ClearTheme.smallMargin)
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
    }

    init {
        validValue.bind { Try.of(validator.getValidValue(input.text), "Could not parse value") }
    }

    override fun suggestionSelected(suggestion: Named<String>) {
        // Spaces on both sides keep the suggestion apart from the surrounding text.
        input.text += " ${suggestion.name} "
    }

    override fun LayoutFiller.mustShowImage(): Boolean {
        // The image is shown only when keyboardTop is at least 630dp in pixels.
        return keyboardTop >= 630 * PX.pixelsPerDP
    }
}
