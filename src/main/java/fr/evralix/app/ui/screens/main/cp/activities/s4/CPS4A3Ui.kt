/*
 * Reuses the diary event categorizing screen on the model's flexible cigarettes, letting the user
 * sort each one into will-be-smoked or won't-be-smoked. Events with no category of their own take
 * the category saved for the same date on page S3A2P3. The feedback then counts the events marked
 * won't-be-smoked.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s4

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPDiaryEventCategorizingScreen
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.DiaryEvent
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPPage

class CPS4A3Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s4a3) {
    override suspend fun showPages(source: KView?) {
        showAndFinish(object : CPDiaryEventCategorizingScreen(session, CPPage.Model.pageS4A3P1, model::cpFlexibleCigarettes, CPCigaretteCategory.willBeSmoked, CPCigaretteCategory.wontBeSmoked) {
            // The earlier page's map is consulted only when the base screen yields null, looked up
            // by the event's date; if that page has no value either, the card stays uncategorized.
            override fun getCardCategory(event: DiaryEvent): CPCigaretteCategory? = super.getCardCategory(event) ?: model.cpPageValue(CPPage.Model.pageS3A2P3)?.get(event.date)
        }, source)
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen =
        object : CPFeedbackScreen.Simple(this@CPS4A3Ui, activityId.displayName) {
            override val feedbackContent: String get() {
                var count = 0
                // A missing or empty saved map leaves the count at 0; for example, three entries
                // with two marked wontBeSmoked give 2.
                model.cpPageValue(CPPage.Model.pageS4A3P1)?.let { if (!it.isEmpty()) for ((_, category) in it) if (category == CPCigaretteCategory.wontBeSmoked) count++ }
                return "**${R.string.cpFeedbackCongratulationHeader.localized}**\n\n${R.string.cpPreparationS4A3FeedbackContent.localized.put("count", count.formatted())}"
            }
        }
}
