package fr.evralix.model

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.obs.Const
import org.junit.Assert.assertEquals
import org.junit.Test

/** The energy curve behind the dashboard's energy: each cigarette costs energy, which comes back with time. */
class EnergyTest {
    private val day = 86_400_000L
    private val smoke = Instant(1_700_000_000_000L)

    @Test
    fun aCigaretteLowersTheLevelUntilEnergyComesBack() {
        assertEquals(MAX_ENERGY_LEVEL, Energy(Const(emptyList())).level(smoke))
        val energy = Energy(Const(listOf(smoke)))
        assertEquals(MAX_ENERGY_LEVEL, energy.level(Instant(smoke.epochMs - 2)))
        assertEquals(MAX_ENERGY_LEVEL - 1, energy.level(smoke))
        assertEquals(MAX_ENERGY_LEVEL - 1, energy.level(Instant(smoke.epochMs + 2 * day)))
        // One counter unit comes back at 3.858e-9 a millisecond: a little over three days.
        assertEquals(MAX_ENERGY_LEVEL - 1, energy.level(Instant(smoke.epochMs + 3 * day)))
        assertEquals(MAX_ENERGY_LEVEL, energy.level(Instant(smoke.epochMs + 4 * day)))
    }

    @Test
    fun cigarettesCloseTogetherAddUpAndNeverGoBelowTheFloor() {
        val many = Energy(Const((0 until 60).map { Instant(smoke.epochMs + it * 60_000L) }))
        assertEquals(MIN_ENERGY_LEVEL, many.level(Instant(smoke.epochMs + 60 * 60_000L)))
        val two = Energy(Const(listOf(smoke, Instant(smoke.epochMs + 60_000L))))
        assert(two.levelAsFractional(Instant(smoke.epochMs + 60_000L)) < Energy(Const(listOf(smoke))).levelAsFractional(smoke))
    }
}
