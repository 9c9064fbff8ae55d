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

/** Jobs 26 and 27: a gum configured as the substitute wizard makes it, then one taken, read back with its cost. */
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

        val fresh = model.freshSession()
        assertEquals(mapOf(gum.id to gum), fresh.substituteConfigs)
        assertEquals(listOf(SubstituteUse(taken.epochMs.toString(), gum, taken, taken)), fresh.substituteUses.values.toList())
        assertEquals(0.2f, fresh.nonVapeSubstitutesTotalCost.asFloat, 1e-6f)
    }
}
