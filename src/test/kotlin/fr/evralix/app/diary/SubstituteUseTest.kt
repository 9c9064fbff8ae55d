package fr.evralix.app.diary

import fr.evralix.model.Dosage
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteUse
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Amount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Jobs 26 and 27: a gum and a liquid configured as the substitute wizard makes them, a gum taken and a liquid refill
 * started then ended, read back with their cost.
 */
@RunWith(RobolectricTestRunner::class)
class SubstituteUseTest {
    @Test
    fun aConfiguredGumAndAGumTakenReadBackWithTheirCost() {
        val model = signedUpSession()
        val created = Instant(1_760_000_000_000L)
        val gum = SubstituteConfig("config_gum", SubstituteType.gum, created, Dosage(2f, DosageUnit.mg), 30, Amount(6f),
            "Mint gum", null, null, false)
        model.editor.substituteConfigAdded(gum)
        val taken = Instant(created.epochMs + 60_000L)
        model.editor.substituteConsumed(taken, gum)
        val liquid = SubstituteConfig("config_liquid", SubstituteType.liquid, created, Dosage(6f, DosageUnit.mgml), 1, Amount(5f),
            "Liquid", null, 10f, false)
        model.editor.substituteConfigAdded(liquid)
        val refill = Instant(created.epochMs + 120_000L)
        model.editor.substituteStarted(refill, liquid)
        val refillEnd = Instant(refill.epochMs + 86_400_000L)
        model.editor.substituteFinished(refillEnd, model.substituteUses.getValue(refill.epochMs.toString()))

        val fresh = model.freshSession()
        assertEquals(mapOf(gum.id to gum, liquid.id to liquid), fresh.substituteConfigs)
        assertEquals(setOf(SubstituteUse(taken.epochMs.toString(), gum, taken, taken), SubstituteUse(refill.epochMs.toString(), liquid, refill, refillEnd)),
            fresh.substituteUses.values.toSet())
        assertEquals(0.2f, fresh.nonVapeSubstitutesTotalCost.asFloat, 1e-6f)
        assertEquals(5f, fresh.vapeSubstitutesTotalCost.asFloat, 1e-6f)
    }
}
