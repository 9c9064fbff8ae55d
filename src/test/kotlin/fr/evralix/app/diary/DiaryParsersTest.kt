/*
 * Builds Firebase-shaped data in memory (FirDiary and FirUser over empty FirObj), stores one valid
 * record next to records that each lack a single field, and asserts that the parsed view keeps
 * only the valid ones. Every record comes from toFir() on a model object, and the bad ones then
 * have one key set to null. No app and no Robolectric runner are involved; init sets the time zone
 * first.
 */
package fr.evralix.app.diary

import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Dosage
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteUse
import fr.evralix.model.fir.FirDiary
import fr.evralix.model.fir.FirUser
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.UserFS
import fr.evralix.model.firebase.newInstantMap
import fr.evralix.model.firebase.toFir
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.div
import org.junit.Assert.assertEquals
import org.junit.Test

/** How the diary and the substitutes are read from stored nodes: an entry lacking what it needs is dropped, not fatal. */
class DiaryParsersTest {
    /**
     * Runs before the field initializers below, and JUnit builds a new instance for each test, so
     * every test reads dates in the device's zone.
     */
    init {
        // As the application sets it at start: stored dates are read in the device's zone.
        TimeZone.default = platform.timeZone(java.util.TimeZone.getDefault().id)
    }
    /**
     * One fixed instant keeps a written record equal to the one read back.
     */
    private val at = Instant(1_760_000_000_000L)
    private val gum = SubstituteConfig("config_gum", SubstituteType.gum, at, Dosage(2f, DosageUnit.mg), 30, Amount(6f),
        "Mint gum", null, null, false)

    @Test
    fun aCravingWhoseStrategyLacksItsTypeIsDroppedAndTheOthersRead() {
        val diary = FirDiary(FirObj())
        // A craving of intensity 6 with a resist attempt; it is stored under cravings keyed by
        // that instant.
        val good = DiaryEvent(at, DiaryEvent.Type.craving, 6, null, null, CopingAttempt(CopingStrategy.resist, at, 2, null, null))
        diary.diaryObj[DiaryFS.cravings / at] = good.toFir()
        val later = Instant(at.epochMs + 1_000L)
        // One second later, so its key differs; its strategy node then has its type nulled.
        val untyped = CopingAttempt(CopingStrategy.resist, later, 3, null, null).toFir().also { it[DiaryFS.DiaryEventFS.StrategyFS.type] = null }
        // This node holds only the strategies map, with the untyped attempt keyed by later.
        diary.diaryObj[DiaryFS.cravings / later] = FirObj<DiaryFS.DiaryEventFS>().also { it[DiaryFS.DiaryEventFS.strategies] = newInstantMap(listOf(later to untyped)) }
        assertEquals(listOf(good), diary.resistedAll)
    }

    @Test
    fun aUseOfAnUnknownConfigOrWithoutStartIsDropped() {
        val diary = FirDiary(FirObj())
        val use = SubstituteUse("1", gum, at, at)
        diary.diaryObj[DiaryFS.substituteUse / "1"] = use.toFir()
        // Use 2 points to a config id the lookup lacks, and use 3 has no start.
        diary.diaryObj[DiaryFS.substituteUse / "2"] = use.copy(id = "2", config = gum.copy(id = "config_gone")).toFir()
        diary.diaryObj[DiaryFS.substituteUse / "3"] = use.copy(id = "3").toFir().also { it[DiaryFS.SubstituteUseFS.start] = null }
        // The lookup passed as Map.get only knows gum, so only use 1 can resolve.
        assertEquals(mapOf("1" to use), diary.substituteUsesJson(mapOf(gum.id to gum)::get))
    }

    @Test
    fun aConfigIsDroppedWhenItLacksItsNameAUnitWithNoDefaultOrTheContenanceOfALiquid() {
        val user = FirUser(FirObj())
        fun store(config: SubstituteConfig, change: FirObj<UserFS.SubstituteConfigFS>.() -> Unit) {
            // The change runs on the node toFir produced, before it is stored under the config's
            // id.
            user.userObj[UserFS.configs / config.id] = config.toFir().apply(change)
        }
        // A gum stored without its unit takes the gum's default, mg.
        store(gum) { this[UserFS.SubstituteConfigFS.dosageUnit] = null }
        // A copy of gum under another id, stored with its name removed.
        store(gum.copy(id = "unnamed")) { this[UserFS.SubstituteConfigFS.name] = null }
        val pod = SubstituteConfig("pod", SubstituteType.pod, at, Dosage(20f, DosageUnit.mgml), 2, Amount(8f), "Pods", null, 2f, false)
        // A pod stored without its unit, which the final assert shows is dropped.
        store(pod) { this[UserFS.SubstituteConfigFS.dosageUnit] = null }
        // The invalid input: a liquid in mg/ml with no contenance, whose nicotine per unit can't be worked out.
        val liquid = SubstituteConfig("liquid", SubstituteType.liquid, at, Dosage(6f, DosageUnit.mgml), 1, Amount(5f), "Liquid", null, 10f, false)
        store(liquid) { this[UserFS.SubstituteConfigFS.contenance] = null }
        // Only gum, read back with mg as its unit, equals its original; the unnamed copy, the pod
        // and the liquid are all absent.
        assertEquals(mapOf(gum.id to gum), user.substituteConfigs)
    }
}
