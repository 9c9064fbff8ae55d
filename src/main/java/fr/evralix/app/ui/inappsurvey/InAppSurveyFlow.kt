/*
 * Runs an in-app survey described by a Firestore survey object, in three stages: a chain of
 * presentation screens, then a wizard with one lazily built page per input, then a feedback
 * screen. show() starts image preloading, opens the first presentation screen and keeps its nav
 * helper, which the feedback screen later uses to leave. The last presentation screen opens the
 * wizard at page 1. Each page's confirm action records its answer in the shared answers map and
 * picks the next page, falling through to feedback past the last input. Finishing on the feedback
 * screen submits the answers under the survey id.
 */
package fr.evralix.app.ui.inappsurvey

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.reusable.BaseWizardPage
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.screens.reusable.BasicWizard
import fr.evralix.app.ui.screens.reusable.InputWizardPage
import fr.evralix.app.ui.screens.reusable.ListWizardPage
import fr.evralix.app.ui.screens.reusable.TextAreaWizardPage
import fr.evralix.app.ui.screens.reusable.TextFieldWizardPage
import fr.evralix.app.ui.screens.reusable.setSuggestions
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.EditText
import fr.evralix.model.InAppPageType
import fr.evralix.model.InAppValueType
import fr.evralix.model.PageId
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.firebase.SurveyContentFS
import fr.evralix.model.firebase.newFirMap
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.extensions.ioScope
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirebaseConverters
import fr.evralix.stdlib.identity
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.structures.Try
import fr.evralix.stdlib.ui.HGravity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InAppSurveyFlow(session: UiUserSession, surveyModel: FirObj<SurveyContentFS>): KwitBaseSessionShortcuts(session) {
    /**
     * Every field here uses !!, so the survey object must carry an id, presentations, inputs and
     * feedback, or construction throws.
     */
    private val surveyId = surveyModel[SurveyContentFS.surveyId]!!
    val presentations = surveyModel[SurveyContentFS.presentations]!!
    val inputs = surveyModel[SurveyContentFS.inputs]!!
    val feedback = surveyModel[SurveyContentFS.feedback]!!
    /**
     * Each element is a Lazy, so a page is built only when first reached; by then wizard and
     * answers, which are declared further down, are initialized.
     */
    val pages = inputs.mapIndexed { pageZeroIndex, input -> lazy {
        val pageOneIndex = pageZeroIndex + 1
        val type = input!![SurveyContentFS.InputFS.type]!!
        val page: BaseWizardPage = when (type) {
            InAppPageType.selectableList -> {
                ListWizardPage(deps, vf.selectionListOfTexts(constant(input[SurveyContentFS.InputFS.items]!!.filterNotNull()), null, null, t.colors.inAppSurveyTint) { it[SurveyContentFS.InputFS.ItemFS.value]!! }).apply {
                    // The stored answer is the item id wrapped as a JSON int, and an item's own
                    // target takes precedence over the input's target.
                    setupOnClick(this@InAppSurveyFlow, input, pageOneIndex, { FirebaseConverters.JsonIntConverter.invoke(it[SurveyContentFS.InputFS.ItemFS.id]!!.toInt()) }, { it[SurveyContentFS.InputFS.ItemFS.target] })
                }
            }
            InAppPageType.textField, InAppPageType.textView -> {
                // A missing min defaults to 1 and a missing max to 100000, and the range goes to
                // the keyboard validator.
                val range = (input[SurveyContentFS.InputFS.min] ?: 1)..(input[SurveyContentFS.InputFS.max] ?: 100_000)
                val suggestions = input[SurveyContentFS.InputFS.suggestions]?.filterNotNull()

                // With no value type, a textView input gets a multi-line area and a textField
                // input a single-line field; the int type always uses a single-line field with
                // locale-aware parsing and formatting.
                val typed = when(input[SurveyContentFS.InputFS.valueType]) {
                    null -> {
                        val validator = KeyboardValidator.forString(range)
                        (if (type == InAppPageType.textView) TextAreaWizardPage(deps, validator)
                        else                                  TextFieldWizardPage(deps, validator)).apply {
                            setValueToString(identity())
                            setSuggestions(null, suggestions)
                            setupOnClick(this@InAppSurveyFlow, input, pageOneIndex, FirebaseConverters.JsonStringConverter::invoke, null)
                        }
                    }
                    InAppValueType.int -> {
                        TextFieldWizardPage(deps, KeyboardValidator.forInt(locale, range)).apply {
                            setValueToString(locale::format)
                            setSuggestions(null, suggestions)
                            setupOnClick(this@InAppSurveyFlow, input, pageOneIndex, FirebaseConverters.JsonIntConverter::invoke, null)
                        }
                    }
                }
                typed.placeholder.remAssign(input[SurveyContentFS.InputFS.placeholder])
                // Only the last input gets the done action; with 4 inputs, only zero-based index 3
                // shows done and the others show next.
                typed.actionType.remAssign(if (pageZeroIndex == inputs.lastIndex) EditText.ActionType.done else EditText.ActionType.next)
                typed
            }
        }
        // The question falls back to the header, which must then be present.
        page.question remAssign (input[SurveyContentFS.InputFS.question] ?: input[SurveyContentFS.InputFS.header]!!)
        input[SurveyContentFS.InputFS.image]?.let { page.image setF app.inAppSurveyImages.getObs(it) }
        page.pageTint remAssign t.colors.inAppSurveyTint
        page.mainButton.label remAssign R.string.buttonNext.localized
        page.realView.setLogPositions(true)
        page
    } }

    // Stores the answer, then goes to the targeted page, the next one, or the feedback page once past the last input
    private fun <T> InputWizardPage<T>.setupOnClick(flow: InAppSurveyFlow, input: FirObj<SurveyContentFS.InputFS>?, pageOneIndex: Int, valueToFir: (T)->Any?, itemTarget: ((T)->PageId?)?) {
        then = {
            val result = validValue()
            if (result is Try.Success) {
                flow.answers[input!![SurveyContentFS.InputFS.id]!!] = valueToFir(result.value)
                // Page numbers are one-based and an end target maps past the last page. With 3
                // inputs, page 2 with no target gives 3, and any end target gives 4.
                val nextPageOneIndex = (itemTarget?.invoke(result.value) ?: input[SurveyContentFS.InputFS.target])?.let { if (it.isEnd) flow.inputs.size + 1 else it.index } ?: (pageOneIndex + 1)
                // The list is zero-based, so the index drops by one; an index past the list yields
                // null, which routes to the feedback screen.
                val nextPage = flow.pages.getOrNull(nextPageOneIndex - 1)
                if (nextPage == null) flow.newFeedbackPage().show()
                else                  flow.wizard.advanceTo(nextPage.value, nextPageOneIndex)
            }
        }
    }

    /**
     * Builds a presentation screen from a hit's header, image and text, shared by the intro
     * screens and the feedback screen.
     */
    private fun commonNewScreen(hit: FirObj<SurveyContentFS.HitFS>) = BasicPresentationScreen(deps).apply {
        headerText remAssign hit[SurveyContentFS.HitFS.header]!!
        headerDrawing bind app.inAppSurveyImages.getObs(hit[SurveyContentFS.HitFS.image]!!)
        headerTint bind { c.inAppSurveyTint }
        // Line spacing of 3 dp is converted to pixels and scaled by the font zoom factor.
        content remAssign vf.label()(HGravity.LEFT).multiline(true)(hit[SurveyContentFS.HitFS.text]!!).font { fonts.regular16.spacing(3 * PX.pixelsPerDP * PX.fontZoomFactor) }
    }
    /**
     * Filled by the pages' confirm actions, keyed by input id; answering a page again overwrites
     * its earlier entry.
     */
    private val answers = newFirMap(KwitCloudFunctions.CompleteInAppSurveyRequestFS.answers)
    fun newFeedbackPage() = commonNewScreen(feedback).apply {
        buttonText remAssign R.string.buttonFinish.localized
        onClick remAssign {
            // Sends every answer collected so far, then offers any trophies unlocked by finishing,
            // then closes the survey through the nav captured in show().
            this@InAppSurveyFlow.editor.completeInAppSurvey(surveyId, answers)
            TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.surveyCompleted)
            this@InAppSurveyFlow.nav.goBack()
        }
    }

    /**
     * Assigned in show() from the first presentation screen; the feedback screen's finish action
     * reads it, so show() must run first.
     */
    lateinit var nav: NavHelper
    fun newPresentationPage(index: Int): BasicPresentationScreen {
        // Only the last presentation screen starts the wizard; the screens before it each chain to
        // the next index.
        val last = index == presentations.lastIndex
        return commonNewScreen(presentations[index]!!).apply {
            buttonText remAssign (if (last) R.string.buttonStart
                                  else R.string.buttonContinue).localized
            onClick remAssign {
                if (last) {
                    val transition = Transitions.coverHorizontal
                    // The wizard's display root is captured before advancing, and that root is
                    // then pushed with a horizontal cover.
                    val root = wizard.display.root
                    wizard.advanceTo(pages[0].value, 1)
                    wizard.nav.show(root, transition)
                }
                else                 newPresentationPage(index + 1).show()
            }
        }
    }

    val wizard = BasicWizard(deps).apply {
        progressColor remAssign t.colors.inAppSurveyTint
        // The progress count equals the number of inputs, matching the one-based indices passed to
        // advanceTo.
        pageCount remAssign inputs.size
    }

    // Warms the image cache in the background, one image every 200 ms
    private suspend fun preloadImages() {
        // launch returns at once, so show() does not wait for the preload to finish.
        ioScope().launch(Dispatchers.Main) {
            try {
                // Gathers the image keys of the presentations, inputs and feedback, in that order,
                // skipping entries without an image.
                listOf(presentations.map { it!![SurveyContentFS.HitFS.image] }, inputs.map { it!![SurveyContentFS.InputFS.image] }, listOf(feedback[SurveyContentFS.HitFS.image]))
                        .flatten().filterNotNull().forEach {
                            logger.debug("[#SURVEY] Preload $it")
                            app.inAppSurveyImages.getAsync(it)
                            delay(200.ms)
                        }
            } catch (e: Exception) {
                // Cancellation of the job is expected and goes unlogged; any other exception is
                // logged.
                if (!e.isJobCancellation()) fr.evralix.stdlib.logger.error("launchSafely failed", e)
            }
        }
    }

    suspend fun show() {
        logger.debug("[#SURVEY] About to show survey $surveyId")
        preloadImages()
        val page = newPresentationPage(0)
        // Later screens reuse this nav helper, including the feedback screen when it leaves the
        // survey.
        nav = page.nav
        nav.transition = Transitions.coverVertical
        page.show()
    }
}
