/*
 * Ties an explore-type activity into the CP activity flow. showPages hands control to
 * CPExploreScreen. The feedback screen always shows its main button. Once the activity is
 * finished, that button reopens the article and returns to main afterwards.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.explore.ExploreArticleFlow
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.model.cp.CPPage

open class CPExploreActivityUi(session: UiUserSession, val pageModel: CPPage.Model<Int>): CPActivityUi(session, pageModel.id.activityFullId) {
    override suspend fun getFeedbackScreen(): CPFeedbackScreen {
        return object: CPFeedbackScreen.Simple(this@CPExploreActivityUi) {
            override val buttonText get() = if (isActivityFinished) R.string.buttonReadAgain.localized else super.buttonText
            override suspend fun onMainButtonClicked() {
                if (isActivityFinished) {
                    // The page model must have a non-null articleId here. goBackToMain runs only
                    // from the flow's completion block, after the reopened article is closed.
                    ExploreArticleFlow(session).show(pageModel.articleId!!, Transitions.coverHorizontal, null, null) {
                        goBackToMain()
                    }
                } else {
                    // Before the activity is finished, the button keeps the default Simple
                    // feedback behaviour.
                    super.onMainButtonClicked()
                }
            }

            override val showMainButton get() =
                true
        }
    }

    override suspend fun showPages(source: KView?) {
        showAndFinish(CPExploreScreen(session, pageModel), source)
    }
}
