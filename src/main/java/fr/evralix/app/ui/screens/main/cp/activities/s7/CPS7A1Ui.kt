/*
 * Runs the seventh-stage approval-degree survey over the pageS7A1P1P18 pages, then builds a
 * card-list feedback screen with one card per CPBeliefs value. Each card's value comes from the
 * stored page answers, collapsed into a low, medium or high Estimation, and that Estimation then
 * selects the card text and image.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s7

import fr.evralix.app.i18n.feedbackItemContent
import fr.evralix.app.i18n.feedbackItemHeader
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPCardListFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPCardSurvey
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.withSize
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPBeliefs
import fr.evralix.model.cp.CPPage.Model
import fr.evralix.stdlib.Estimation
import fr.evralix.stdlib.PX

class CPS7A1Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s7a1) {

    override suspend fun showPages(source: KView?) {
        showAndFinish(CPCardSurvey.CPApprovalDegreeSurvey(session, Model.pageS7A1P1P18), source)
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen {
        return object : CPCardListFeedbackScreen<CPBeliefs, Estimation>(this@CPS7A1Ui, activityId.displayName) {
            override val keys = CPBeliefs.values
            override fun getValue(key: CPBeliefs): Estimation {
                // Each belief reads its answers by using the page id's ordinal as an index into
                // pageS7A1P1P18. The !! means every page must already hold an answer, so this only
                // works after the survey has finished.
                val estimate = key.estimate { id -> model.cpPageValue(Model.pageS7A1P1P18[id.ordinal])!! }
                // The ranges are tested in order, so 0.33 lands in low and 0.66 in medium, while
                // 0.7, or anything outside both ranges, becomes high.
                return when (estimate) {
                    in 0f..0.33f -> Estimation.low
                    in 0.33f..0.66f -> Estimation.medium
                    else -> Estimation.high
                }
            }

            override fun cardHeader(key: CPBeliefs, value: Estimation): String {
                return feedbackItemHeader(id, key, value)
            }

            override fun cardContent(key: CPBeliefs, value: Estimation): String {
                return feedbackItemContent(id, key, value)
            }

            override fun cardImage(key: CPBeliefs, value: Estimation) = images.cps7A1FeedbackImage(value).withSize(80 * PX.pixelsPerDP)
            override fun subImage(key: CPBeliefs) = images.cps7A1SubFeedbackImage(key)
        }
    }

}
