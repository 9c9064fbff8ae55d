/*
 * Runs a preparedness activity as a slider wizard over three motivation states, then shows a
 * card-list feedback screen built from the answers. The page models passed in, keyed by state,
 * feed both paths. The wizard takes them in priority, confidence, preparedness order. The feedback
 * screen looks up each state's saved value for the same page model, and that value picks the card
 * text and number drawing, while each state's sub image comes from subImages.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.feedbackContent
import fr.evralix.app.i18n.feedbackHeader
import fr.evralix.app.i18n.subFeedbackContent
import fr.evralix.app.i18n.subFeedbackHeader
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPMotivationState
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.FullMap

abstract class CPPreparednessActivityUi(
	session: UiUserSession,
	activityId: CPActivity.FullId,
	private val pageModels0: FullMap<CPMotivationState, CPPage.Model<Int>>,
	private val numberImage: (Int) -> Drawing,
	private val subImages: FullEnumMap<CPMotivationState, Drawing>,
) : CPActivityUi(session, activityId) {

	init {
		// Construction fails unless the id is a preparedness activity, so this wizard and feedback
		// can only be built for that kind of activity.
		check(activityId.isPreparednessActivity)
	}

	/**
	 * Sets the wizard's page order; the page-model list and getSubpage both index this one list,
	 * so pages and models stay aligned.
	 */
	private val motivationStates = listOf(CPMotivationState.priority, CPMotivationState.confidence, CPMotivationState.preparedness)

	override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPMotivationFeedbackScreen()

	override suspend fun showPages(source: KView?) {
		showAndFinish(Wizard(), source)
	}

	private inner class CPMotivationFeedbackScreen : CPCardListFeedbackScreen<CPMotivationState, Int>(this@CPPreparednessActivityUi, activityId.displayName) {
		/**
		 * A state with no saved value reports an assertion failure and passes 0 as the fallback
		 * value for that card.
		 */
		override fun getValue(key: CPMotivationState): Int = model.cpPageValue(pageModels0[key])
			?: assertionFailedWithFallback(IllegalArgumentException("Missing page value for key $key"), 0)
		override fun cardHeader(key: CPMotivationState, value: Int) = key.feedbackHeader
		override fun cardContent(key: CPMotivationState, value: Int) = feedbackContent(key, value)
		override fun cardImage(key: CPMotivationState, value: Int) = numberImage(value)
		override fun subHeader(cardIndex: Int, key: CPMotivationState) = key.subFeedbackHeader
		override fun subContent(cardIndex: Int, key: CPMotivationState) = key.subFeedbackContent
		override fun subImage(key: CPMotivationState) = subImages[key]
		override val feedbackContent get() = R.string.cpPreparationMotivationActivityFeedbackContent.localized
		/**
		 * Feedback cards cover every motivation state, the same three the wizard asks about.
		 */
		override val keys: Array<CPMotivationState> get() = CPMotivationState.values
	}

	private inner class Wizard : CPBaseWizard(
		session,
		motivationStates.map { state -> pageModels0[state] }
	) {
		override fun getSubpage(pageIndex: Int): CPBaseScreen {
			// Page indices are offset by one: index 1 is priority, 2 confidence, 3 preparedness.
			val state = motivationStates[pageIndex - 1]
			return CPSliderActivityPage(session, pageModels0[state], null, numberImage)
		}
	}
}
