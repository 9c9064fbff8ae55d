package fr.evralix.app.diary

import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Memory
import fr.evralix.stdlib.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 29: a craving and a memory deleted from the diary are gone for the next session; the others stay. */
@RunWith(RobolectricTestRunner::class)
class DiaryEntryDeletionTest {
    @Test
    fun deletedEntriesAreGoneAndTheOthersStay() {
        val model = signedUpSession()
        val first = Instant(1_760_000_000_000L)
        val second = Instant(first.epochMs + 60_000L)
        val kept = DiaryEvent(first, DiaryEvent.Type.craving, 5, null, null, CopingAttempt(CopingStrategy.drinkWater, first, 2, null, null))
        val deleted = DiaryEvent(second, DiaryEvent.Type.craving, 8, null, null, CopingAttempt(CopingStrategy.resist, second, 4, null, null))
        val keptMemory = Memory(first, "Kept")
        val deletedMemory = Memory(second, "Deleted")
        listOf(kept, deleted).forEach { model.editor.diaryEventAdded(it, null) }
        listOf(keptMemory, deletedMemory).forEach { model.editor.addMemory(it) }
        model.editor.diaryEventDeleted(deleted, Instant.now())
        model.editor.deleteMemory(deletedMemory)

        val fresh = model.freshSession()
        assertEquals(listOf(kept), fresh.resistedAll)
        assertEquals(listOf(keptMemory), fresh.memories)
    }
}
