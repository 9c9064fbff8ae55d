package fr.evralix.app.insights

import android.net.Uri
import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.app.ui.KwitDeepLinkHandler
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 31: the `open/explore/subcat/<id>` link opens the subcategory the backend serves (the database replacement's
 * seed) with its articles; the text article opened shows its text and is read. The quiz, from its `open/explore/article`
 * link, answered right, records its answers under `exploreQuizzResults` and is read too.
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

        open("kwit://open/explore/article/cravingsQuiz")
        activity.waitForTexts("One question on cravings.")
        activity.clickView(activity.getString(R.string.buttonStart))
        activity.waitForTexts("How long does a craving last?", "A few minutes")
        activity.clickView("A few minutes")
        activity.clickView(activity.getString(R.string.buttonValidate))
        activity.clickView(activity.getString(R.string.buttonContinue))
        activity.waitForTexts("1 / 1", "Well done!")
        activity.clickView(activity.getString(R.string.buttonFinish))
        val results = db.getReference("exploreQuizzResults/cravingsQuiz/$uid")
        runUntil { (results.get().result.value as? Map<*, *>)?.values?.any { (it as Map<*, *>)["p1"] == 1L } == true }
        runUntil { db.getReference("users/$uid/explore/cravingsQuiz").get().result.exists() }
    }
}
