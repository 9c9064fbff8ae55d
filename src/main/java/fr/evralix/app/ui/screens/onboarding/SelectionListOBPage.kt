/*
 * Onboarding wizard page that asks a question and takes its answer from the one item selected in a
 * list of texts. It can also show a header image for the current choice. The companion builds two
 * common variants: a page whose answer is an index into a list of strings, and a yes/no page.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.i18n.yesNo
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.invalid
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.observe

open class SelectionListOBPage<T : Any>(
    wizard: ProgressWizard,
    question: String,
    elements: () -> List<T>,
    textFor: (T)->String,
    initialSelection: T? = null,
    imageFor: ((T)-> Drawing)? = null,
) : BaseOBPage<T>(wizard, question) {
    protected val list = vf.selectionListOfTexts(elements, setOfNotNull(initialSelection)) { textFor(it) }.apply {
        bottomPadding = ClearTheme.bottomPaddingToBeAboveButton
    }
    /**
     * The image follows the single selected item and falls back to initialSelection while zero or
     * several items are selected; with no imageFor there is no icon.
     */
    val icon = imageFor?.let { vf.newHeaderImage(observe { (list.selected.singleOrNull() ?: initialSelection)?.let(imageFor) }) }

    override val contentLayout: LayoutFiller.() -> Unit = {
        icon?.at { centerX() }
        list {
            top += ClearTheme.largeMargin
            fillBottom()
        }
    }

    /**
     * Holds only when exactly one item is selected; otherwise the value comes from invalid(list).
     */
    override val validValue: T get() = list.selected.singleOrNull()?: invalid(list)

    companion object {
        // The answer is an Int index: for items ["a","b"] the elements are [0,1] and are shown as
        // "a" and "b".
        fun indexList(wizard: ProgressWizard, question: String, items: List<String>, initialSelection: Int? = null) = SelectionListOBPage(wizard, question, constant(items.indices.toList()), { items[it] }, initialSelection)
        // The answer is a Boolean, with true listed first.
        fun yesNoList(wizard: ProgressWizard, question: String) = SelectionListOBPage(wizard, question, constant(listOf(true, false)), ::yesNo)
    }

}
