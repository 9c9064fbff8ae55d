package fr.evralix.app.dashboard

import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.diary.freshSession
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: the first launch unlocks the "fresh start" trophy in a pop-up; it is stored, and the trophy list shows it. */
@RunWith(RobolectricTestRunner::class)
class TrophiesTest {
    @Test
    fun theTrophyUnlockedAtLaunchIsStoredAndListed() {
        val (activity, main) = launchToMainScreen(daysSinceQuit = 2)
        val title = activity.getString(R.string.trophyFreshStartTitle)
        runUntil { title in activity.shownTexts() }
        activity.closeTrophyPopUp()
        println("OWNED " + main.session.model.freshSession().ownedTrophies.keys)

        activity.tapView(activity.getString(R.string.goalCategoryNameTrophies))
        val description = activity.getString(R.string.trophyFeatureDescription)
        try { runUntil(30_000) { description in activity.shownTexts() } } finally { println("TEXTS " + activity.shownTexts()) }
        assertTrue(activity.shownTexts().toString(), title in activity.shownTexts())
    }
}
