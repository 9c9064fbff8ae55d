/*
 * Runs the approval-degree survey over pageS7A2P1P10, then shows a single text feedback chosen by
 * which CPIdentity scored higher. The scores come from the stored page answers, so the feedback is
 * only valid once the survey is done.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s7

import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.getFeedback
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPCardSurvey
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPIdentity
import fr.evralix.model.cp.CPPage.Model
import fr.evralix.stdlib.structures.FullEnumMap

class CPS7A2Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s7a2) {
    override suspend fun showPages(source: KView?) {
        showAndFinish(CPCardSurvey.CPApprovalDegreeSurvey(session, Model.pageS7A2P1P10), source)
    }

    /**
     * The score is recomputed on every read: both identities are scored from the page answers, and
     * a tie returns null.
     */
    val dominant: CPIdentity? get() = FullEnumMap(CPIdentity.values, Array(CPIdentity.values.size) { i ->
        CPIdentity.values[i].getScore { pageId -> model.cpPageValue(Model.pageS7A2P1P10[pageId.ordinal])!! }
    }).let {
        if (it[CPIdentity.identification] > it[CPIdentity.nonIdentification]) CPIdentity.identification
        else if (it[CPIdentity.identification] < it[CPIdentity.nonIdentification]) CPIdentity.nonIdentification
        else null
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen {
        return object : CPFeedbackScreen.Simple(this@CPS7A2Ui, activityId.displayName) {
            /**
             * Both of these properties read dominant, so the scores are computed twice.
             */
            override val feedbackContent: String = getFeedback(dominant)
            override val headerDrawing = images.cps7A2FeedbackImage(dominant)
        }
    }
}
