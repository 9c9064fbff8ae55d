/*
 * Runs a remotely defined survey or quiz as a chain of screens: presentation screens one after
 * another, then one wizard page per input, then a feedback screen. show starts the chain; the last
 * presentation screen hands control to the shared wizard, and each input page's validation picks
 * the next page until the flow runs past the last input and opens the feedback screen. Answers
 * collect in one map keyed by input id, with a running score in quiz mode, and the feedback button
 * saves them before calling then.
 */
package fr.evralix.app.ui.inappsurvey

import fr.evralix.applib.views.LayoutView
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.reusable.BaseWizardPage
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.screens.reusable.BasicWizard
import fr.evralix.app.ui.screens.reusable.InputWizardPage
import fr.evralix.app.ui.screens.reusable.ListWizardPage
import fr.evralix.app.ui.screens.reusable.QuizzWizardPage
import fr.evralix.app.ui.screens.reusable.TextAreaWizardPage
import fr.evralix.app.ui.screens.reusable.TextFieldWizardPage
import fr.evralix.app.ui.screens.reusable.setSuggestions
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.inhouse
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.EditText
import fr.evralix.model.InAppPageType
import fr.evralix.model.InAppValueType
import fr.evralix.model.PageId
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.model.firebase.RemoteFormFS.InputFS
import fr.evralix.model.firebase.RemoteFormFS.RemoteFormPresentationFS
import fr.evralix.model.firebase.newFirMap
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.extensions.ioScope
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirebaseConverters
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.identity
import fr.evralix.stdlib.logger as stdLogger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.structures.Try
import fr.evralix.stdlib.ui.HGravity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * isQuizz switches image source, tint, page kind, scoring and how answers are saved; then runs
 * after the answers are saved from the feedback screen.
 */
class RemoteFormFlow(
	session: UiUserSession,
	private val remoteForm: FirObj<RemoteFormFS>,
	private val formId: String,
	private val isQuizz: Boolean,
	private val then: suspend () -> Unit,
) : KwitBaseSessionShortcuts(session) {
	/**
	 * These three lookups throw at construction if the form lacks presentations, inputs or
	 * feedback.
	 */
	private val presentations = remoteForm[RemoteFormFS.presentations]!!
	private val inputs = remoteForm[RemoteFormFS.inputs]!!
	private val feedback = remoteForm[RemoteFormFS.feedback]!!

	/**
	 * Must run before anything reads nav, since nav is only assigned here from the first
	 * presentation page.
	 */
	suspend fun show(transition: Transition) {
		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#SURVEY] About to show remote form $formId", null)
		preloadImages()
		val page0 = newPresentationPage(0)
		nav = page0.nav
		nav.transition = transition
		page0.show()
	}

	/**
	 * Quiz images resolve under the "articles/" prefix of the explore images store; survey images
	 * use the path as given.
	 */
	private fun getImageObs(imagePath: String): Obs<Drawing?> =
		if (isQuizz) app.exploreImages.getObs("articles/$imagePath")
		else app.inAppSurveyImages.getObs(imagePath)

	// Loads every image of the form in the background so that the following pages can show them right away
	private suspend fun preloadImages() {
		// The coroutine is launched and not awaited, so show continues without waiting for any
		// image.
		ioScope().launch(Dispatchers.Main) {
			try {
				// Null entries in the presentation or input lists throw here; a cancelled job is
				// only logged at debug level, other exceptions at error level.
				val imagePaths = presentations.map { it!![RemoteFormPresentationFS.image] } +
					inputs.map { it!![InputFS.image] } +
					feedback[RemoteFormPresentationFS.image]
				for (imagePath in imagePaths) {
					if (imagePath != null) {
						if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#SURVEY] Preload $imagePath", null)
						// get() is called only for its loading side effect; the 200 ms pause
						// spaces the requests out.
						getImageObs(imagePath).get() //trigger preload
						delay(200.ms)
					}
				}
			} catch (e: Exception) {
				if (e.isJobCancellation()) {
					if (stdLogger.isDebugEnabled) stdLogger.log(LoggingLevel.DEBUG, "Job cancelled", e)
				} else {
					if (stdLogger.isErrorEnabled) stdLogger.log(LoggingLevel.ERROR, "launchSafely failed", e)
				}
			}
		}
	}

	/**
	 * Used for list selection, page, header and progress tint, so a flow keeps a single colour
	 * throughout.
	 */
	private fun getFlowTint(): Color = if (isQuizz) KwitColors.primaryGreen.inhouse else t.colors.inAppSurveyTint

	/**
	 * Pages are built lazily on first access, so only pages actually reached are constructed; the
	 * getOrNull index is the 1-based page number minus one.
	 */
	private val pages: List<Lazy<BaseWizardPage>> = inputs.mapIndexed { i, hit -> lazy {
		val pageOneIndex = i + 1 /*1-based index of this input page in the wizard*/

		// On validation, stores the answer and moves to the target page, or to the feedback page after the last one
		fun <T> InputWizardPage<T>.setupOnClick(valueToFir: (T) -> Any?, itemTarget: ((T) -> PageId?)?) {
			// An invalid value does nothing, so the page stays shown.
			this.then = {
				val valid = validValue()
				if (valid is Try.Success) {
					answers[hit!![InputFS.id]!!] = valueToFir(valid.value)
					// A target from the selected item overrides the input's own target.
					val target = itemTarget?.invoke(valid.value) ?: hit[InputFS.target]
					// An end target maps past the last page. With 3 inputs, end gives 4, the next
					// line finds no page 4 and opens feedback; page 3 with no target also gives 4.
					val nextPageOneIndex =
						if (target != null && target.isEnd) inputs.size + 1
						else target?.index ?: (pageOneIndex + 1)
					// A target index outside 1..inputs.size also gives null and opens the feedback
					// page.
					val nextPage = pages.getOrNull(nextPageOneIndex - 1)
					if (nextPage == null) newFeedbackPage().show()
					else this@RemoteFormFlow.wizard.advanceTo(nextPage.value, nextPageOneIndex)
				}
			}
		}

		val page: BaseWizardPage = when (val type = hit!![InputFS.type]!!) {
			InAppPageType.selectableList -> {
				val items = hit[InputFS.items]!!.filterNotNull()
				val jcList = vf.selectionListOfTexts(constant(items), tint = getFlowTint()) { item -> item[InputFS.ItemFS.value]!! }
				// Without a max, one selection is allowed.
				jcList.maxSelections = hit[InputFS.max] ?: 1
				val page =
					if (!isQuizz) ListWizardPage(deps, jcList)
					else QuizzWizardPage(deps, jcList, hit) { _, v -> if (v) userScore++ }
				// Exactly one selected item stores its id alone; zero or several store the list of
				// ids. The next-page target comes from the first selected item.
				page.setupOnClick({ v -> v.mapNotNull { it[InputFS.ItemFS.id] }.singleOrNull() ?: v.mapNotNull { it[InputFS.ItemFS.id] } }) { it.firstOrNull()?.get(InputFS.ItemFS.target) }
				page
			}
			InAppPageType.textField, InAppPageType.textView -> {
				// Without min or max the range is 1..100000; the string validator and the int
				// validator each receive this range.
				val intRange = (hit[InputFS.min] ?: 1)..(hit[InputFS.max] ?: 100_000)
				val suggestions = hit[InputFS.suggestions]?.filterNotNull()
				// No value type means free text: textView gives a multi-line area, textField a
				// single line.
				val keyboardPage = when (hit[InputFS.valueType]) {
					null -> {
						val validator = KeyboardValidator.forString(intRange)
						val v = if (type == InAppPageType.textView) TextAreaWizardPage(deps, validator) else TextFieldWizardPage(deps, validator)
						v.valueToString = identity()
						v.setSuggestions(null, suggestions)
						v.setupOnClick(FirebaseConverters.JsonStringConverter::invoke, null)
						v
					}
					InAppValueType.int -> {
						val v = TextFieldWizardPage(deps, KeyboardValidator.forInt(locale, intRange))
						// Int answers are shown with the page's locale formatting.
						v.valueToString = { v.locale.format(it) }
						v.setSuggestions(null, suggestions)
						v.setupOnClick(FirebaseConverters.JsonIntConverter::invoke, null)
						v
					}
				}
				keyboardPage.placeholder.remAssign(hit[InputFS.placeholder])
				// Only the last input gets a done key; others get next.
				keyboardPage.actionType.remAssign(if (i == inputs.lastIndex) EditText.ActionType.done else EditText.ActionType.next)
				keyboardPage
			}
		}
		// The question falls back to the header, and throws if both are missing.
		page.question.remAssign(hit[InputFS.question] ?: hit[InputFS.header]!!)
		hit[InputFS.image]?.let { page.image.f = getImageObs(it) }
		page.pageTint.remAssign(getFlowTint())
		page.mainButton.label.remAssign(R.string.buttonContinue.localized)
		(page.realView as? LayoutView)?.logPositions = true
		page
	} }

	/**
	 * index is 0-based in presentations; the last screen shows a start label instead of continue.
	 */
	private fun newPresentationPage(index: Int): BasicPresentationScreen {
		val lastPresentationPage = index == presentations.lastIndex
		val page = commonNewScreen(presentations[index]!!)
		page.buttonText.remAssign((if (lastPresentationPage) R.string.buttonStart else R.string.buttonContinue).localized)
		page.onClick.remAssign {
			if (!lastPresentationPage) newPresentationPage(index + 1).show()
			else {
				val transition = Transitions.coverHorizontal
				// The root is read before advancing, so the wizard is shown from its root with the
				// first input page already in place as page 1.
				val root = wizard.display.root
				wizard.advanceTo(pages[0].value, 1)
				wizard.nav.show(root, transition)
			}
		}
		return page
	}

	private fun newFeedbackPage(): BasicPresentationScreen {
		val page = commonNewScreen(feedback)
		// Going back from feedback is blocked.
		page.canGoBack = false
		page.buttonText.remAssign(R.string.buttonFinish.localized)
		if (isQuizz) {
			// The maximum is the number of stored answers, which counts answered inputs, so inputs
			// skipped by targets do not raise it.
			val score = QuizzScore(userScore, answers.size, remoteForm[RemoteFormFS.feedback / RemoteFormPresentationFS.score] ?: emptyMap())
			// The current content is the feedback text set by commonNewScreen; it is kept as the
			// top item of the new layout.
			val header: KView = page.content.get()!!
			val scoreRecapHeader = vf.label()(R.string.exploreQuizzScoreHeader.localized).font { KwitFont.contentHeader.inhouse(KwitColors.primaryDarkGrayAdaptive.inhouse) }
			val scoreRecapBody = vf.label()("${score.total} / ${score.max}").font { KwitFont.mainHeader.inhouse(getFlowTint()) }
			val scoreComment = vf.label().multiline(true)(HGravity.HCENTER)(score.comment).font { KwitFont.content.inhouse(KwitColors.primaryMediumGrayAdaptive.inhouse) }
			// Feedback text, then score header, score and comment stacked below it
			page.content.remAssign(vf.layoutView {
				_internalFinishAt(_internalGetOrPutPositioner(header))
				val headerPositioner = _internalGetOrPutPositioner(scoreRecapHeader)
				// A failure while setting a position goes to assertionFailed and layout continues
				// with the next view.
				try {
					headerPositioner.top += ClearTheme.composePadding
				} catch (e: Throwable) {
					assertionFailed(e)
				}
				_internalFinishAt(headerPositioner)
				val bodyPositioner = _internalGetOrPutPositioner(scoreRecapBody)
				try {
					bodyPositioner.top += ClearTheme.composePadding
				} catch (e: Throwable) {
					assertionFailed(e)
				}
				_internalFinishAt(bodyPositioner)
				val commentPositioner = _internalGetOrPutPositioner(scoreComment)
				try {
					commentPositioner.top += ClearTheme.composePadding
					commentPositioner.hmargin = ClearTheme.stdHMargin
				} catch (e: Throwable) {
					assertionFailed(e)
				}
				_internalFinishAt(commentPositioner)
			})
			// Quiz answers are saved under the form id as an article id before then runs.
			page.onClick.remAssign {
				editor.saveExploreQuizzData(ExploreArticleId(formId), answers)
				then()
			}
		}
		else page.onClick.remAssign {
				editor.completeInAppSurvey(formId, answers)
				TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.surveyCompleted)
				then()
			}
		return page
	}

	/**
	 * Keys must be "s" plus an integer, or toInt throws. With s2 = A and s5 = B, a total of 3
	 * picks B (smallest key at least 3), and a total of 6 matches none and gives an empty comment.
	 */
	private class QuizzScore(val total: Int, val max: Int, comments: Map<String, String>) {
		// Comment of the lowest threshold ("s<threshold>" keys) reached by the score
		val comment: String = comments.mapKeys { it.key.removePrefix("s").toInt() }.toList().sortedBy { it.first }.firstOrNull { it.first >= total }?.second ?: ""
	}

	/**
	 * Header, image and text are required here; a missing one throws.
	 */
	private fun commonNewScreen(hit: FirObj<RemoteFormPresentationFS>): BasicPresentationScreen {
		val page = BasicPresentationScreen(deps)
		page.headerText.remAssign(hit[RemoteFormPresentationFS.header]!!)
		page.headerDrawing.bind(getImageObs(hit[RemoteFormPresentationFS.image]!!))
		page.headerTint.bind { getFlowTint() }
		// Line spacing is 3 dp scaled by the font zoom factor.
		page.content.remAssign(page.vf.label()(HGravity.LEFT).multiline(true)(hit[RemoteFormPresentationFS.text]!!).font { page.fonts.regular16.spacing(3 * PX.pixelsPerDP * PX.fontZoomFactor) })
		return page
	}

	lateinit var nav: NavHelper
	private var userScore = 0
	/**
	 * Re-answering an input replaces the entry under the same id.
	 */
	private val answers: FirMap<PageId, Any> = KwitCloudFunctions.CompleteInAppSurveyRequestFS.answers.newFirMap()

	/**
	 * The wizard's page count is the number of inputs, matching the 1-based indexes used in
	 * advanceTo.
	 */
	private val wizard = BasicWizard(deps).also { wizard ->
		wizard.progressColor.remAssign(getFlowTint())
		wizard.pageCount.remAssign(inputs.size)
	}
}
