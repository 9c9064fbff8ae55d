/*
 * Quiz step of a wizard: the user picks items from a selection list and taps a submit button,
 * which compares the chosen item ids with the input's solution. The submitted set is stored in the
 * observable submittedValue, and that value drives the rest: the list stops taking clicks, its
 * bottom padding grows, and the layout swaps the submit button for a colored feedback panel that
 * slides up and holds the main button.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.stdlib.obs.onChange
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.android.inhouse
import fr.evralix.applib.backgroundDraw
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.stdlib.CornerRadii
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.Try
import fr.evralix.stdlib.todo
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.min

/**
 * onSelect receives the submitted id set and whether it matched the solution.
 */
class QuizzWizardPage(deps: KwitUiDeps, list:SelectionList<FirObj<RemoteFormFS.InputFS.ItemFS>>, input: FirObj<RemoteFormFS.InputFS>, onSelect:(Set<Int>,Boolean)->Unit): InputWizardPage<Set<FirObj<RemoteFormFS.InputFS.ItemFS>>>(deps) {
    override val content: LayoutView
    /**
     * Assigned before anything touches feedbackView, so the lazily built panel takes its colors
     * from the submitted answer.
     */
    private var isAnswerCorrect = false
    /**
     * Null until the first submission; a non-null set marks the page as answered.
     */
    private var submittedValue = Var<Set<Int>?>(null)

    private val input = input
    private val submitButton = vf.roundedButton(color = pageTint) {
        // Items without an id are dropped, so a selection made only of such items counts as empty
        // and the tap does nothing.
        val value : Set<Int> = list.selected.mapNotNull { it.get(RemoteFormFS.InputFS.ItemFS.id) }.toSet()
        if (value.isEmpty()) return@roundedButton
        // Order and duplicates don't matter: ids {5, 2} match a solution [2, 5, 5]. A missing
        // solution becomes an empty set, which a non-empty answer never equals.
        isAnswerCorrect = value == input.get(RemoteFormFS.InputFS.solution).orEmpty().toSet()
        submittedValue %= value
        // The panel is laid out with its top at the page bottom, so moving it up by its own height
        // makes it rest flush with the bottom edge.
        animator.animate(feedbackView::translationY, 300.ms, 0f, -feedbackView.intrinsicHeight(display.width)!!)
        mainButton.enabledBackground %= (if (isAnswerCorrect) KwitColors.primaryGreen else KwitColors.primaryRed).inhouse
        onSelect(value, isAnswerCorrect)
    }

    // Panel shown below the list once an answer has been submitted
    private val feedbackView by lazy {
        // Read once, when the panel is first built, so the text color stays fixed from then on.
        val feedbackTextColor = (if (isAnswerCorrect) KwitColors.primaryGreen else KwitColors.primaryRed).inhouse
        val header = vf.label().multiline(true).font {
            KwitFont.emphasizedImportantContent.inhouse(feedbackTextColor)
        }.label {
            todo(if (isAnswerCorrect) "Correct" else "Incorrect")
        }
        val explanation by lazy {
            vf.label()
                .multiline(true)
                .invoke(HGravity.LEFT)
                .font {
                    KwitFont.info.inhouse(feedbackTextColor)
                }.label {
                    (input.get(RemoteFormFS.InputFS.explanation) as String?).orEmpty()
                }
        }
        vf.layoutView {
            val headerPositioner = _internalGetOrPutPositioner(header)
            // Positioner failures, such as a null xmax, go to assertionFailed instead of throwing,
            // here and in the other layout blocks.
            try {
                headerPositioner.top = 32 * PX.pixelsPerDP
                headerPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(headerPositioner)
            // The check short-circuits, so the lazy explanation label is built only for a wrong
            // answer.
            if (!isAnswerCorrect && !explanation.label.get().isNullOrBlank()) {
                val explanationPositioner = _internalGetOrPutPositioner(explanation)
                try {
                    explanationPositioner.top += ClearTheme.composePadding
                    // The natural width is capped to leave a padding on each side: with xmax 360
                    // and padding 16, the width is at most 328.
                    explanationPositioner.width = min(explanationPositioner.intrinsicWidth!!, xmax!! - 2 * ClearTheme.composePadding)
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(explanationPositioner)
            }
            val buttonPositioner = _internalGetOrPutPositioner(mainButton)
            try {
                buttonPositioner.top += ClearTheme.composePadding
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(buttonPositioner)
            maxBottom += ClearTheme.composePadding
        }.backgroundDraw {
            // Corners are rounded at 40dp except the bottom-right one.
            drawRect(bounds, CornerRadii(40 * PX.pixelsPerDP, bottomRight = 0f), (if (isAnswerCorrect) KwitColors.secondaryGreen else KwitColors.secondaryRed).inhouse)
        }
    }

    init {
        content = vf.layoutView {
            val listPositioner = _internalGetOrPutPositioner(list)
            try {
                listPositioner.fillParent()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(listPositioner)
            // Before submission the submit button sits above the bottom margin; afterwards the
            // feedback panel replaces it, starting just below the visible area.
            if (submittedValue() == null) {
                val buttonPositioner = _internalGetOrPutPositioner(submitButton)
                try {
                    buttonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(buttonPositioner)
            } else {
                val feedbackPositioner = _internalGetOrPutPositioner(feedbackView)
                try {
                    feedbackPositioner.width = xmax!!
                    feedbackPositioner.top = ymax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(feedbackPositioner)
            }
        }
        submitButton.label %= R.string.buttonValidate.getLocalized()
        submitButton.isEnabled.bind { !list.selected.isEmpty() }
        submittedValue.onChange(callbacks) { set ->
            list.bottomPadding = if (set == null) {
                ClearTheme.bottomPaddingToBeAboveButton
            } else {
                feedbackView.intrinsicHeight(display.width)!! + 20 * PX.pixelsPerDP
            }
        }
        // Once an answer is submitted, the selection is locked.
        list.clickable.bind { submittedValue.get() == null }
        validValue.bind {
            val validSelected = list.validSelected
            if (validSelected != null) Try.Success(validSelected) else Try.Failure("Invalid value")
        }
    }
}
