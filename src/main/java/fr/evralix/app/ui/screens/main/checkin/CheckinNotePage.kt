/*
 * Shows a check-in wizard page where the user writes a free-text note, with tappable suggestion
 * hints over the keyboard. The editor's trimmed text becomes the page value, or null when it is
 * blank. The suggestion strip is built once, on first use, and tapping a hint appends it to the
 * editor. While the keyboard is up, the layout stacks the editor, the next button and the
 * suggestions above the keyboard. Analytics record when the suggestions are shown, when one is
 * tapped and when a saved note equals one exactly.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.SuggestionPageId
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.EditText
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.threadLocalRandom
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.extensions.nullIfBlank

class CheckinNotePage(wizard: ProgressWizard, initial: String) : BaseCheckinPage<String?>(
    wizard, getLocalized(R.string.dailyCheckinDetailNote),
    getLocalized(R.string.dailyCheckinNoteInstructions)) {

    /**
     * The keyboard's next action runs the same handler as tapping the next button.
     */
    val noteEditor = vf.textArea({ fonts.regular14Secondary }, 2000, { c.dailyCheckinBg },
        EditText.Action(EditText.ActionType.next, suspend { nextButton.handleOnClick() }), initial)

    /**
     * Built on first access, so the random hints and the time-of-day choice stay fixed for this
     * page instance.
     */
    private val suggestions by lazy {
        val suggestions = buildList {
            val random = threadLocalRandom
            // Two generic hints plus one matching the current time of day
            for (hour in listOf(null, null, ZonedDateTime.now().hour)) {
                val newSuggestion = when {
                    hour == null -> getLocalized("dailyCheckinNoteHint${random.nextInt(0, 20)}")
                    hour.isMorning -> getLocalized("dailyCheckinNoteHintMorning${random.nextInt(0, 4)}")
                    else -> getLocalized("dailyCheckinNoteHintEvening${random.nextInt(0, 4)}")
                }
                // Both generic picks can land on the same key, so the strip holds two or three
                // hints, never a duplicate.
                if (newSuggestion !in this)
                    this += newSuggestion
            }
        }
        vf.keyboardSuggestions(Var(suggestions.map { Named(it, it) })) {
            // Appends rather than replaces, so tapping two hints joins them onto whatever was
            // already typed.
            noteEditor.text += it.value
            KwitAppAnalytics.instance.logSuggestionTapped(SuggestionPageId.dailyCheckinNote)
        }
    }

    /**
     * For example, "  tired  " yields "tired", while "   " yields null.
     */
    override val validValue get() = noteEditor.text.trim().nullIfBlank()
    override val contentLayout: (LayoutFiller.() -> Unit) = {
        val editorPositioner = _internalGetOrPutPositioner(noteEditor)
        try {
            editorPositioner.top = editorPositioner.top + ClearTheme.defaultMargin
            editorPositioner.bottom = nextButton.top - ClearTheme.defaultMargin
            editorPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(editorPositioner)
        // With the keyboard shown, put the suggestions above it and shrink the editor to make room
        if (noteEditor.height > 50 * PX.pixelsPerDP && display.keyboardVisible) {
            val suggestionsPositioner = _internalGetOrPutPositioner(suggestions)
            try {
                suggestionsPositioner.width = xmax!!
                suggestionsPositioner.bottom = keyboardTop
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(suggestionsPositioner)
            // Moves the next button so its bottom sits on the top of the suggestions.
            nextButton.changeY(bottom = suggestions.top)
            val shrunkEditorPositioner = _internalGetOrPutPositioner(noteEditor)
            try {
                shrunkEditorPositioner.bottom = nextButton.top - ClearTheme.defaultMargin
                // Recomputes the height from the new bottom so the editor shrinks instead of
                // overlapping the raised button.
                shrunkEditorPositioner.height = shrunkEditorPositioner.bottom - shrunkEditorPositioner.top
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(shrunkEditorPositioner)
        }
    }

    init {
        // On arrival the page logs that the suggestions were shown and focuses the editor; leaving
        // hides the keyboard.
        afterNavigateTo["KB"] = {
            KwitAppAnalytics.instance.logPageWithSuggestionsDislayed(SuggestionPageId.dailyCheckinNote)
            noteEditor.requestFocus()
        }
        beforeNavigateAway["KB"] = { display.hideKeyboard() }
    }

    override suspend fun onClickValid(value: String?) {
        // Counts only an exact match with a hint, so a hint combined with other text is not
        // logged.
        if (value in suggestions.items.get().map { it.value }) KwitAppAnalytics.instance.logSuggestionUsedInSavedData(SuggestionPageId.dailyCheckinNote)
        super.onClickValid(value)
    }
}
