package fr.evralix.app.diary

import fr.evralix.model.Memory
import fr.evralix.stdlib.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 25: a memory written in the memory form reads back in the diary. */
@RunWith(RobolectricTestRunner::class)
class MemoryTest {
    @Test
    fun aWrittenMemoryReadsBack() {
        val model = signedUpSession()
        val memory = Memory(Instant(1_760_000_000_000L), "Ran 5 km without coughing")
        model.editor.addMemory(memory)

        assertEquals(listOf(memory), model.freshSession().memories)
    }
}
