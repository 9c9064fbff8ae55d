/*
 * Base for wizard pages that take typed input, pairing an EditText with a row of tappable
 * suggestions and analytics for them. Hooks registered at construction focus the input after the
 * page is shown and hide the keyboard before leaving it. Tapping a suggestion fills the input; on
 * proceed, the suggestion-used event is logged when the validated value matches a suggestion's
 * value. Subclasses call putButtonAndSuggestions during layout, which places the suggestions and
 * the buttons above the keyboard.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.SuggestionPageId
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.KeyboardSuggestions
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var

abstract class BaseKeyboardWizardPage<T, V : Any>(
    deps: KwitUiDeps,
    val validator: KeyboardValidator<out V>,
) : InputWizardPage<T>(deps) {
    init {
        // The "KB" key lets these hooks sit beside, or be replaced by, others in the same maps.
        afterNavigateTo["KB"] = {
            suggestionPageId?.let { KwitAppAnalytics.instance.logPageWithSuggestionsDislayed(it) }
            input.requestFocus()
        }
        beforeNavigateAway["KB"] = {
            display.hideKeyboard()
        }
    }

    val validation = Var(validator)

    val placeholder = Var<String?>(null)

    val suggestions = Var<List<Named<T>>>(emptyList())
    /**
     * Built on first use, which happens only when putButtonAndSuggestions takes its suggestions
     * branch.
     */
    protected open val suggestionView: Lazy<KeyboardSuggestions<T>> = lazy {
        vf.keyboardSuggestions(suggestions) { suggestion ->
            suggestionSelected(suggestion)
            suggestionPageId?.let { KwitAppAnalytics.instance.logSuggestionTapped(it) }
        }
    }

    protected open fun suggestionSelected(suggestion: Named<T>) {
        input.text = suggestion.name
    }

    val actionType = Var(EditText.ActionType.next)

    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var valueToString: (V) -> String

    var suggestionPageId: SuggestionPageId? = null

    override suspend fun doProceed() {
        // An invalid result gives a null valueOrNull, which matches a suggestion only if some
        // suggestion's value is null.
        if (suggestions.get().map { it.value }.contains(validValue.get().valueOrNull)) {
            suggestionPageId?.let { KwitAppAnalytics.instance.logSuggestionUsedInSavedData(it) }
        }
        super.doProceed()
    }

    protected fun LayoutFiller.putButtonAndSuggestions(): Float {
        // Suggestions are laid out only when there are some and the keyboard is showing; otherwise
        // the buttons sit just above keyboardTop.
        return if (suggestions.get().isEmpty() || !display.keyboardVisible) {
            // Put the button close to keyboard
            putButtons(keyboardTop - ClearTheme.paddingBelowMainButton)
        } else {
            // put suggestions just above the keyboard, and the button above them
            val positioner = _internalGetOrPutPositioner(suggestionView.value)
            try {
                positioner.bottom = keyboardTop
                positioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
            // The suggestion view must be finished first, because its top is read here to place
            // the buttons above it.
            putButtons(suggestionView.value.top - ClearTheme.smallMargin)
        }
    }

    abstract val input: EditText
}
