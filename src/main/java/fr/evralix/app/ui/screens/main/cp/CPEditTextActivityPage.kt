/*
 * Lets the user enter free text whose trimmed length must fall within the page model's range. The
 * keyboard action reads "done" on the last page and "next" otherwise, and it finishes only when
 * the main button is enabled. Focus goes to the text area after navigation, and the keyboard is
 * hidden before leaving.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.i18n.header
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.runAfterNavigateTo
import fr.evralix.applib.runBeforeNavigateAway
import fr.evralix.applib.views.EditText
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.PX
import kotlin.math.min

class CPEditTextActivityPage(session: UiUserSession, pageModel: CPPage.Model<String>): CPBaseActivityPage<String>(session, pageModel) {
    private val header by lazy { newSmallHeader(pageId.header) }
    /**
     * The maximum length is range.last, and the field tint is the step colour at 20% alpha.
     */
    private val textArea = vf.textArea({ editTextFont.tinted(c.secondaryText) }, pageModel.range.last, { stepTint.withAlpha(0.2f) },
        EditText.Action(if (isLastPage) EditText.ActionType.done else EditText.ActionType.next) { if (isMainButtonEnabled) finish() },
        previouslySavedValue)
    override val currentEditorValue get() = textArea.text.trim()
    /**
     * With a range of 3..200, an input of " ab " trims to "ab", whose length 2 does not allow
     * finishing.
     */
    override fun mayFinish(editorValue: String) = editorValue.length in pageModel.range
    override val realView: KView = rootLayoutView {
        header.at {
            top = headerTop
            hmargin = ClearTheme.stdHMargin
        }
        mainButton.at { bottom = keyboardTop - ClearTheme.paddingBelowMainButton }
        textArea.at {
            top = header.bottom + ClearTheme.defaultMargin
            hmargin = ClearTheme.stdHMargin
            // The height is capped at 100dp and shrinks when the gap above the main button is
            // smaller.
            height = min(100 * PX.pixelsPerDP, mainButton.top - top)
        }
    }.runAfterNavigateTo("focus") { textArea.requestFocus() }.runBeforeNavigateAway { display.hideKeyboard() }
}
