/*
 * A screen for typing a memory of at most 250 characters and saving it. show clears the field,
 * stores the back and continue callbacks, logs the screen, navigates to the layout and focuses the
 * field. The keyboard's done key and the finish button both run action, which saves a Memory
 * stamped with the current time and then calls the continue callback. show must run first so that
 * both callbacks are set.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.InputType
import fr.evralix.model.Memory
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.extensions.ReadableOnce
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class MemoryLocus(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    private val cardField = vf.editText("",
            font = { fonts.medium16 },
            inputType = InputType.Text,
            maxLength = 250,
            action = EditText.Action(EditText.ActionType.done, ::action),
            horizontalGravity = HGravity.LEFT,
            verticalGravity = VGravity.TOP,
            optional = true,
            empty = {s.entryCreationMemoryPlaceholder has fonts.light16Secondary}
    )
    private val remainingCharactersLabel = vf.label {
        // Counts down from the limit: 40 typed characters show 210.
        locale.format(250 - cardField.text.length) has fonts.light16Secondary
    }
    private val backButton = vf.backButton { onBack() }
    // Enabled only while the memory text is non-empty and within the length limit
    private val finishButton = vf.button(
            { t.buttons.kwit },
            { s.buttonDone },
            { cardField.text.length in 1..250 },
            action = ::action
    )
    private val root = vf.layoutView {
        position(backButton) {
            it.top = 0f
            it.left = 0f
        }
        position(finishButton) {
            it.bottom = safeBottom - Theme.stdVMargin
        }
        position(remainingCharactersLabel) {
            // The !! throws if xmax is null when layout runs.
            it.right = xmax!! - Theme.stdHMargin
            it.centerY(y = finishButton.centerY)
        }
        position(cardField) {
            it.top = backButton.bottom + 30.dp
            // The field stretches between the back button and the finish button.
            it.bottom = finishButton.top - Theme.smallMargin
            it.hmargin = Theme.stdHMargin
        }
    }.withThemeBackground()

    private var then: suspend () -> Unit by ReadableOnce()
    private var onBack: suspend () -> Unit by ReadableOnce()

    suspend fun show(onBack: suspend () -> Unit, then: suspend () -> Unit) {
        // Clearing here keeps text from an earlier visit out of the new form.
        cardField.text = ""
        this.then = then
        this.onBack = onBack
        app.analytics.logScreen_memoryForm()
        screen.navigate(root, Transitions.coverHorizontal)
        cardField.requestFocus()
    }

    private suspend fun action() {
        // The done key reaches this path without the button's enabled check, so an empty text or
        // one over 250 characters returns here without saving.
        if (cardField.text.length !in 1..250) return
        screen.hideKeyboard()
        model.addMemory(Memory(vf.epochClock.now(), cardField.text))
        then()
    }
}
