/*
 * Runs an activity as three chained pages: a breathing-exercise page, then two slider pages marked
 * 2 of 3 and 3 of 3. Each show call takes a lambda that opens the next page, so the pages appear
 * strictly one after another. The breathing page wraps BreathingExercisePage and gives an
 * elapsed-seconds value measured from startDate.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s6

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseActivityPage
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPSliderActivityPage
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.BreathingExercisePage
import fr.evralix.applib.KView
import fr.evralix.model.BreathingExercise
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant

class CPS6A1Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s6a1) {
    inner class CPBreathingExercisePage() : CPBaseActivityPage<Int>(session, CPPage.Model.pageS6A1P1) {
        override val realView = BreathingExercisePage(deps)
        /**
         * Holds Instant(0) until show runs, so reading currentEditorValue earlier measures from
         * that instant.
         */
        private var startDate = Instant(0)
        // Seconds elapsed since the breathing exercise ended
        override val currentEditorValue: Int? get() = (startDate..Instant.now()).duration.asSeconds.toInt()
        override fun mayFinish(editorValue: Int): Boolean = throw IllegalStateException()

        override suspend fun show(overrideOrigin: KView?, then: suspend () -> Unit) {
            // Keeps the continuation from showPages so the page can continue the chain later.
            this.then = then
            realView.areAnalyticsEnabled = true
            realView.show(BreathingExercise.calm) { finish() }
            // Set only after realView.show returns, so timing starts at that point.
            startDate = Instant.now()
        }
    }

    override suspend fun showPages(source: KView?) {
        CPBreathingExercisePage().show(source) {
            // The pair 2 to 3 marks this as the second of three pages.
            val page = CPSliderActivityPage(session, CPPage.Model.pageS6A1P2, 2 to 3, images::cpS6Number)
            page.backGoesToMain = true
            // The third page goes through showAndFinish instead of a plain show, ending the chain.
            page.show { showAndFinish(CPSliderActivityPage(session, CPPage.Model.pageS6A1P3, 3 to 3, images::cpS6Number)) }
        }
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPFeedbackScreen.Simple(this)
}
