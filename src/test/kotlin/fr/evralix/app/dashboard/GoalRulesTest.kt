/*
 * Builds a user model in memory from FirObj user and diary objects, with no database, and checks
 * goal unlock dates measured in days after a fixed quit instant. It also checks money thresholds,
 * goal key parsing and XP levels. Packs cost 10 € for 20 cigarettes, so a cigarette costs 0.50 €
 * and, at 20 a day, stands for one twentieth of a day.
 */
package fr.evralix.app.dashboard

import fr.evralix.model.KwitDiaryNodeModel
import fr.evralix.model.KwitUserModel
import fr.evralix.model.KwitUserNodeModel
import fr.evralix.model.SubstituteUse
import fr.evralix.model.UserLevel
import fr.evralix.model.fir.FirDiary
import fr.evralix.model.fir.FirUser
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.UserFS
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalKey
import fr.evralix.model.goals.GoalRequirement.MoneyGoalRequirement
import fr.evralix.model.goals.Goals
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.common.jvm.javaLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Locale

/** When the goals unlock for a quit date (job 12), from the user's habits: 20 cigarettes a day, 10 € a pack of 20. */
class GoalRulesTest {
    /**
     * The time zone and locale are fixed, so day arithmetic and formatting do not depend on the
     * machine.
     */
    init { TimeZone.default = platform.timeZone("Europe/Paris"); javaLocale = Locale.FRANCE }
    private val quit = Instant(1_700_000_000_000L)
    /**
     * Fractional days from the quit instant: day(8.3) is the quit instant plus 717,120,000 ms.
     */
    private fun day(n: Double) = Instant(quit.epochMs + (n * 86_400_000L).toLong())
    /**
     * Looks a goal up by its key string; a key that does not parse fails the test through the !!.
     */
    private fun goal(key: String): Goal<*> = Goals.all.getValue(GoalKey.StringConverter.invokeReverse(key)!!)

    /**
     * smoked lists the days after quitting on which one diary cigarette is logged.
     */
    private fun user(smoked: List<Double> = emptyList()): KwitUserModel {
        // The pack cost is dated 30 days before the quit, so it already applies at the quit date.
        val user = FirObj<UserFS>().apply {
            set(UserFS.quitDate, quit)
            set(UserFS.cigarettesPerDay, 20)
            set(UserFS.cigarettesPerPack, 20)
            set(UserFS.currencyCode, CurrencyCode.EUR)
            set(UserFS.packCostHistory / day(-30.0), Amount(10f))
        }
        // Each listed day gets one cigarette event with intensity 3; the tests count it as one
        // cigarette.
        val diary = FirObj<DiaryFS>().apply { smoked.forEach { set(DiaryFS.cigarettes / day(it) / DiaryFS.DiaryEventFS.intensity, 3) } }
        // User and diary reads are delegated to FirUser and FirDiary over the objects above;
        // substitute uses stay empty.
        return object : KwitUserModel, KwitUserNodeModel by FirUser(user), KwitDiaryNodeModel by FirDiary(diary) {
            override val substituteUses = emptyMap<String, SubstituteUse>()
        }
    }

    /**
     * Turns the unlock instant into fractional days since the quit, within 1e-6; a null date fails
     * through the !!.
     */
    private fun assertDay(expected: Double, actual: Instant?) = assertEquals(expected, (actual!!.epochMs - quit.epochMs) / 86_400_000.0, 1e-6)

    @Test
    fun eachKindOfGoalUnlocksOnceItsRequirementIsReached() {
        val model = user()
        // 33 days; 2000 g of carbon at 12 a cigarette: 166 cigarettes; the second money amount (of 50, 100, 200...): 100 €.
        assertDay(33.0, model.getGoalUnlockableDate(goal("health_time_03")))
        // 166 cigarettes at 20 a day: 8.3 days.
        assertDay(8.3, model.getGoalUnlockableDate(goal("health_carbon_01")))
        // 100 € saved at 10 € a day: 10 days.
        assertDay(10.0, model.getGoalUnlockableDate(goal("progress_money_02")))
        // Day 16.5 is half of the 33 days the time goal needs.
        assertEquals(0.5f, model.goalCompletionRatio(goal("health_time_03"), day(16.5)), 1e-6f)
    }

    @Test
    fun aCigaretteSmokedPutsOffTheCigaretteAndMoneyGoalsOnly() {
        val model = user(smoked = listOf(1.0))
        // Smoking leaves the time goal's date unchanged.
        assertDay(33.0, model.getGoalUnlockableDate(goal("health_time_03")))
        // One cigarette more to go (1/20 day), and its 0.50 € to save again (1/20 day).
        assertDay(8.35, model.getGoalUnlockableDate(goal("health_carbon_01")))
        assertDay(10.05, model.getGoalUnlockableDate(goal("progress_money_02")))
    }

    @Test
    fun moneyGoalsStartFromTheCostOf40Cigarettes() {
        // 40 cigarettes at 0.50 €: 20 €, so 5, 10, 20... times 10 €; at 1.75 €: 70 €, so 10, 20, 50... times 10 €.
        assertEquals(listOf(50f, 100f, 200f), MoneyGoalRequirement.amountsSpentToUnlockGoals(Amount(10f), 20).take(3).map { it.asFloat })
        assertEquals(listOf(100f, 200f, 500f), MoneyGoalRequirement.amountsSpentToUnlockGoals(Amount(35f), 20).take(3).map { it.asFloat })
    }

    @Test
    fun goalKeysReadBackFromTheirStringsAndMalformedOnesAreRejected() {
        // Every goal key survives a round trip through its string.
        Goals.allGoals.forEach { assertEquals(it.key, GoalKey.StringConverter.invokeReverse(it.key.string)) }
        // Strings missing parts, or naming no known goal, give null rather than throwing.
        assertNull(GoalKey.StringConverter.invokeReverse("health"))
        assertNull(GoalKey.StringConverter.invokeReverse("sports_time_01"))
    }

    @Test
    fun theLevelFollowsTheXpEarned() {
        // 150 XP is the first of level 2, so 149 stays at level 1.
        assertEquals(1, UserLevel.forXP(149).asInt)
        assertEquals(2, UserLevel.forXP(150).asInt)
        // Level 2 spans 150 to 224: 210 XP is 60 of its 75.
        assertEquals(0.8f, UserLevel.forXP(210).completionRatio(210), 1e-6f)
    }
}
