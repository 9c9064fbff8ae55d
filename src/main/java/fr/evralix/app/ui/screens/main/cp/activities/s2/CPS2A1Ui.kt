/*
 * Runs activity s2a1 as a single approval-degree card survey over pageS2A1P1P18. Its feedback is a
 * card list with one card per ConsumptionReason, each holding an Int score. Card header and
 * content text come from i18n extensions on the reason. Subfeedback is turned off, so both
 * sub-text methods only report an assertion failure and fall back to an empty string.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s2

import fr.evralix.app.i18n.feedbackContent
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.getFeedbackHeader
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPCardSurvey
import fr.evralix.app.ui.screens.main.cp.CPCardListFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.ConsumptionReason
import fr.evralix.stdlib.assertionFailedWithFallback

class CPS2A1Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s2a1) {
    override suspend fun showPages(source: KView?) {
        CPCardSurvey.CPApprovalDegreeSurvey(session, CPPage.Model.pageS2A1P1P18).showAndFinish(source)
    }

    override suspend fun getFeedbackScreen() = object: CPCardListFeedbackScreen<ConsumptionReason, Int>(this, activityId.displayName) {
        override val keys get() = ConsumptionReason.values
        override val hasSubfeedback get() = false
        // The lambda indexes pageS2A1P1P18 by the ordinal of each item that userScore passes to
        // it. The !! throws if that page has no stored value, so every page that userScore reads
        // must have been answered.
        override fun getValue(key: ConsumptionReason) = key.userScore { model.cpPageValue(CPPage.Model.pageS2A1P1P18[it.ordinal])!! }
        override fun cardHeader(key: ConsumptionReason, value: Int) = key.getFeedbackHeader()
        override fun cardContent(key: ConsumptionReason, value: Int) = key.feedbackContent(value)
        // A score of 9 shows the right icon; a score of 10 or more shows the wrong one.
        override fun cardImage(key: ConsumptionReason, value: Int) = images.iconRightWrong(isRight = value < 10)
        override fun subHeader(cardIndex: Int, key: ConsumptionReason): String =
                assertionFailedWithFallback(IllegalStateException("s2a1 subfeedback does not exist"), "")
        override fun subContent(cardIndex: Int, key: ConsumptionReason): String =
                assertionFailedWithFallback(IllegalStateException("s2a1 subfeedback does not exist"), "")
    }
}
