/*
 * Checks trophy rules on model objects alone, with no app or session launched. The first two tests
 * set a trophy's counter before each call to unlockIfPossible, so its return value tells whether
 * that call unlocked and unlockDates counts the unlocks so far. The third compares the lists of
 * trophies that TrophyRefreshContext picks for a completed goal, a breathing exercise and the
 * launch.
 */
package fr.evralix.app.dashboard

import fr.evralix.android.features.trophies.model.Trophy
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.features.trophies.model.TrophyType
import fr.evralix.model.BreathingExercise
import fr.evralix.model.PersonalGoalType
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** When a trophy unlocks (job 13), and which trophies an event looks at; with no session, the counters are the trophies' own. */
class TrophyRulesTest {
    @Test
    fun aTrophyWithoutConditionUnlocksOnceAndACountedOneAtItsThreshold() {
        // Built with an empty list, freshStart needs no counter: its first call unlocks, the
        // second returns false, and unlockDates keeps a single entry.
        val freshStart = Trophy(TrophyType.freshStart, persistentListOf())
        assertTrue(freshStart.unlockIfPossible())
        assertFalse(freshStart.unlockIfPossible())
        assertEquals(1, freshStart.unlockDates.size)

        // statistician stays locked at counter 5 and unlocks at 6, so these asserts pin 6 as its
        // threshold.
        val statistician = Trophy(TrophyType.statistician, persistentListOf())
        statistician.counter = 5
        assertFalse(statistician.unlockIfPossible())
        statistician.counter = 6
        assertTrue(statistician.unlockIfPossible())
    }

    @Test
    fun aRepeatableTrophyUnlocksAgainAtEachFurtherThreshold() {
        // perfectWeek unlocks at 7, not at 13, and again at 14, which leaves two unlock dates, one
        // per threshold reached.
        val perfectWeek = Trophy(TrophyType.perfectWeek, persistentListOf())
        perfectWeek.counter = 7
        assertTrue(perfectWeek.unlockIfPossible())
        perfectWeek.counter = 13
        assertFalse(perfectWeek.unlockIfPossible())
        perfectWeek.counter = 14
        assertTrue(perfectWeek.unlockIfPossible())
        assertEquals(2, perfectWeek.unlockDates.size)
    }

    @Test
    fun eachEventLooksAtItsOwnTrophies() {
        // assertEquals compares lists, so order counts: the money goal's own trophy must come
        // before the all-goals one.
        assertEquals(listOf(TrophyType.completedMoneyPersonalGoal, TrophyType.completedAllPersonalGoals),
            TrophyRefreshContext.personalGoalCompleted(PersonalGoalType.money).trophiesToRefresh)
        assertEquals(listOf(TrophyType.breathingCalmsMe, TrophyType.firstCalmBreath, TrophyType.breathingExpert),
            TrophyRefreshContext.breathe(BreathingExercise.calm).trophiesToRefresh)
        // Neither premium (no session) nor notifications allowed (no app): the launch looks at neither's trophies.
        val atLaunch = TrophyRefreshContext.appLaunch.trophiesToRefresh
        assertTrue(TrophyType.freshStart in atLaunch)
        assertFalse(listOf(TrophyType.winningTry, TrophyType.importanceOfChange, TrophyType.dontMissAThing).any { it in atLaunch })
    }
}
