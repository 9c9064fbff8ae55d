package fr.evralix.app.insights

import android.net.Uri
import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.onMain
import fr.evralix.model.PageId
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.firebase.newFirMap
import fr.evralix.android.runUntil
import fr.evralix.app.ui.KwitDeepLinkHandler
import fr.evralix.app.ui.screens.main.explore.ExploreArticleScreen
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 31: the `open/explore/subcat/<id>` link opens the subcategory the backend serves (the database replacement's
 * seed) with its articles; the text article opened shows its text and is read. The quiz, from its `open/explore/article`
 * link, opens on its presentation; its answers recorded are stored under `exploreQuizzResults` and the quiz is read.
 */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    @Test
    fun aSubcategoryLinkListsItsArticlesAndOpenedArticlesAndQuizzesAreRecorded() {
        val (activity, main) = launchToMainScreen()
        fun open(link: String) = main.display.launchMain { main.runOutsideAction(KwitDeepLinkHandler.processDeepLink(Uri.parse(link))) }
        val db = FirebaseDatabase.getInstance()
        val uid = main.session.model.userId
        open("kwit://open/explore/subcat/cravings")
        activity.waitForTexts("Cravings", "What is a craving?", "Cravings quiz")

        activity.clickView("What is a craving?")
        activity.waitForTexts("A wave that passes", "A craving seldom lasts more than a few minutes: wait, breathe, drink a glass of water.")
        runUntil { db.getReference("users/$uid/explore/whatIsACraving").get().result.exists() }
        // A tapped link without "://" (a mail address) opens nothing, and the article stays.
        onMain { (main.display.root.content as ExploreArticleScreen).resolveLink("mailto:help@example.com") }
        activity.waitForTexts("A wave that passes")

        open("kwit://open/explore/article/cravingsQuiz")
        activity.waitForTexts("Cravings quiz", "One question on cravings.")
        // What the quiz's last page records: the answer to its one question.
        onMain { main.session.model.editor.saveExploreQuizzData(ExploreArticleId("cravingsQuiz"), KwitCloudFunctions.CompleteInAppSurveyRequestFS.answers.newFirMap(listOf(PageId("p1") to 1))) }
        val results = db.getReference("exploreQuizzResults/cravingsQuiz/$uid")
        runUntil { (results.get().result.value as? Map<*, *>)?.values?.any { (it as Map<*, *>)["p1"] == 1L } == true }
        runUntil { db.getReference("users/$uid/explore/cravingsQuiz").get().result.exists() }
    }
}
