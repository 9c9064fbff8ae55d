package fr.evralix.app.diary

import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 22 and 23: a craving resisted and a cigarette smoked, as the "+" flow records them, read back in the diary. */
@RunWith(RobolectricTestRunner::class)
class CravingAndCigaretteTest {
    @Test
    fun aResistedCravingAndASmokedCigaretteReadBackInTheDiary() {
        val model = signedUpSession()
        val at = Instant(1_760_000_000_000L)
        val craving = DiaryEvent(at, DiaryEvent.Type.craving, 7, Trigger.coffee, Feeling.stressed,
            CopingAttempt(CopingStrategy.resist, at, 3, null, null))
        val smokedAt = Instant(at.epochMs + 3_600_000L)
        val smoked = DiaryEvent(smokedAt, DiaryEvent.Type.cigarette, 9, Trigger.alcohol, Feeling.bored,
            CopingAttempt(CopingStrategy.smoke, smokedAt, null, null, null))
        model.editor.diaryEventAdded(craving, null)
        model.editor.diaryEventAdded(smoked, null)

        val fresh = model.freshSession()
        assertEquals(listOf(craving), fresh.resistedAll)
        assertEquals(listOf(smoked), fresh.smokedAll)
        assertEquals(listOf(craving, smoked), fresh.diaryEventsAll)
    }
}
