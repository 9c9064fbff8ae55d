package fr.evralix.app.diary

import fr.evralix.model.BreathingExercise
import fr.evralix.model.MotivationCard
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 24: a breathing exercise done and a motivation card drawn, as their pages record them, read back in the diary. */
@RunWith(RobolectricTestRunner::class)
class CopingStrategiesTest {
    @Test
    fun aBreathingExerciseAndADrawnMotivationCardReadBack() {
        val model = signedUpSession()
        val at = Instant(1_760_000_000_000L)
        val exercise = BreathingExercise.entries.last()
        model.editor.breathingExerciseAdded(at, exercise)
        val card = MotivationCard.first()
        model.editor.drewMotivationCardAlone(card)

        val fresh = model.freshSession()
        assertEquals(listOf(Dated(at, exercise)), fresh.breathingExercises)
        assertEquals(listOf(card), fresh.motivations.map { it.card })
    }
}
