/*
 * Asks a yes/no question on each pageS8A2P1P9 page, then lists one feedback card per page. The
 * survey and the feedback screen are inner classes that share the activity's session and model.
 * Each card reads back the stored Boolean answer to choose its content and icon.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s8

import fr.evralix.app.i18n.feedbackItemContent
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.getFeedbackItemHeader
import fr.evralix.app.i18n.getYesNo
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPCardListFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPCardSurvey
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPage.Model

class CPS8A2Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s8a2) {
    override suspend fun showPages(source: KView?) {
        showAndFinish(CPPreconceptionSurvey(), source)
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPPreconceptionFeedback()

    private inner class CPPreconceptionFeedback : CPCardListFeedbackScreen<CPPage.Id, Boolean>(this@CPS8A2Ui, activityId.displayName) {
        // The keys follow the page list order, so the cards appear in the same order as the
        // questions.
        override val keys = Model.pageS8A2P1P9.map { it.id.pageId }.toTypedArray()

        // The page list is indexed by the key's ordinal, so the list must be laid out in Id order,
        // and the !! throws if a page was left unanswered.
        override fun getValue(key: CPPage.Id) = model.cpPageValue(Model.pageS8A2P1P9[key.ordinal])!!

        override fun cardHeader(key: CPPage.Id, value: Boolean) = getFeedbackItemHeader(id / key)

        override fun cardContent(key: CPPage.Id, value: Boolean) = feedbackItemContent(id / key, value)
        // The icon receives the negated answer, so a yes and a no show opposite icons.
        override fun cardImage(key: CPPage.Id, value: Boolean) = images.iconRightWrong(!value)
        override fun subHeader(cardIndex: Int, key: CPPage.Id) = getFeedbackItemHeader(id / key)
        override fun subImage(key: CPPage.Id) = images.cps8A2SubFeedbackImage(key)
    }

    private inner class CPPreconceptionSurvey : CPCardSurvey<Boolean>(this@CPS8A2Ui.session, Model.pageS8A2P1P9) {
        /**
         * Every page offers the same two choices, yes first and then no.
         */
        override fun getPageValues(page: CPPage.Id) = listOf(true, false)
        override fun getValueString(value: Boolean) = getYesNo(value)
    }
}
