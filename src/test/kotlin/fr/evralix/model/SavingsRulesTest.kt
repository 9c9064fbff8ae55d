/*
 * Builds in-memory user models and checks the money saved and the cigarettes not smoked after the
 * quit date. user() fills a UserFS object and a DiaryFS object and wraps them in FirUser and
 * FirDiary. An anonymous KwitUserModel delegates to those two wrappers, so the savings code reads
 * the same nodes it would read from stored data. With 20 cigarettes a day, 20 to a pack and 10 EUR
 * a pack, a day saves 10 EUR and each cigarette is worth 0.5 EUR.
 */
package fr.evralix.model

import fr.evralix.model.fir.FirDiary
import fr.evralix.model.fir.FirUser
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.UserFS
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.div
import org.junit.Assert.assertEquals
import org.junit.Test

/** What the dashboard's progress cards read: money saved and cigarettes not smoked since the quit date. */
class SavingsRulesTest {
    /**
     * The time zone is fixed in the initializer so that day-based sums do not depend on the
     * machine running the test.
     */
    init { TimeZone.default = platform.timeZone("Europe/Paris") }
    private val quit = Instant(1_700_000_000_000L)
    /**
     * Here n counts days from the quit, may be fractional, and is negative before the quit.
     */
    private fun day(n: Double) = Instant(quit.epochMs + (n * 86_400_000L).toLong())

    /** A user who smoked 20 a day and quit at [quit]: the pack costs by day, the cigarettes smoked by day. */
    private fun user(costs: Map<Double, Float>, smoked: List<Double> = emptyList(), perPack: Int = 20): KwitUserModel {
        val user = FirObj<UserFS>().apply {
            set(UserFS.quitDate, quit)
            set(UserFS.cigarettesPerDay, 20)
            set(UserFS.cigarettesPerPack, perPack)
            set(UserFS.currencyCode, CurrencyCode.EUR)
            // Each pack price is keyed in packCostHistory by the instant it took effect.
            costs.forEach { (d, cost) -> set(UserFS.packCostHistory / day(d), Amount(cost)) }
        }
        // Each cigarette smoked is a diary event at its instant, with intensity 3.
        val diary = FirObj<DiaryFS>().apply { smoked.forEach { set(DiaryFS.cigarettes / day(it) / DiaryFS.DiaryEventFS.intensity, 3) } }
        return object : KwitUserModel, KwitUserNodeModel by FirUser(user), KwitDiaryNodeModel by FirDiary(diary) {
            override val substituteUses = emptyMap<String, SubstituteUse>()
        }
    }

    @Test
    fun moneyAndCigarettesAreSavedFromTheQuitDateAtTheUsersRate() {
        val model = user(mapOf(-30.0 to 10f))
        // Before the quit date nothing is saved yet.
        assertEquals(Amount(0f), model.savedAmountAt(day(-1.0)))
        // Ten days at 10 EUR a day gives 100 EUR.
        assertEquals(100f, model.savedMoneyAt(day(10.0))!!.amount.value, 0.01f)
        assertEquals(CurrencyCode.EUR, model.savedMoneyAt(day(10.0))!!.currency)
        assertEquals(200, model.unsmokedCigarettesCurveMaintenance[day(10.0)].toInt())
    }

    @Test
    fun aCigaretteSmokedSinceQuittingCostsItsPriceAndOneCigaretteSaved() {
        val model = user(mapOf(-30.0 to 10f), smoked = listOf(-2.0, 3.0))
        // The cigarette two days before the quit is not counted. The one at day 3 costs 0.5 EUR,
        // giving 100 - 0.5 = 99.5.
        assertEquals(99.5f, model.savedMoneyAt(day(10.0))!!.amount.value, 0.01f)
        assertEquals(199, model.unsmokedCigarettesCurveMaintenance[day(10.0)].toInt())
    }

    @Test
    fun aPackPriceChangedSinceQuittingCountsFromItsDate() {
        val model = user(mapOf(-30.0 to 10f, 5.0 to 12f))
        // Five days at 10 EUR a day plus five days at 12 EUR a day gives 50 + 60 = 110.
        assertEquals(110f, model.savedMoneyAt(day(10.0))!!.amount.value, 0.01f)
    }

    @Test
    fun aPackSizeOfZeroIsReadAsNone() {
        val model = user(mapOf(-30.0 to 10f), perPack = 0)
        // With 0 per pack, packsPerDay equals the 20 cigarettes a day. That gives 20 packs x 10
        // EUR x 10 days = 2000 EUR.
        assertEquals(20f, model.packsPerDay)
        assertEquals(2000f, model.savedMoneyAt(day(10.0))!!.amount.value, 0.5f)
    }
}
