package fr.evralix.app.dashboard

import fr.evralix.android.R
import fr.evralix.android.features.trophies.model.TrophyType
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.diary.freshSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: the first launch unlocks the trophies reached in a pop-up; they are stored, and the trophy list shows them. */
@RunWith(RobolectricTestRunner::class)
class TrophiesTest {
    @Test
    fun theTrophiesUnlockedAtLaunchAreStoredAndListed() {
        val (activity, main) = launchToMainScreen(daysSinceQuit = 2)
        val title = activity.getString(R.string.trophyFreshStartTitle)
        runUntil { title in activity.shownTexts() }
        // Notifications are allowed: "don't miss a thing" is unlocked too.
        assertEquals(setOf(TrophyType.freshStart, TrophyType.dontMissAThing), main.session.model.freshSession().ownedTrophies.keys)
        activity.closeTrophyPopUp()

        activity.tapView(activity.getString(R.string.goalCategoryNameTrophies))
        val description = activity.getString(R.string.trophyFeatureDescription)
        runUntil { description in activity.shownTexts() }
        val list = activity.shownTexts().dropWhile { it != description }
        assertTrue(list.toString(), title in list && activity.getString(R.string.trophyDontMissAThingTitle) in list)
    }
}
