package fr.evralix.app.diary

import fr.evralix.android.onMain
import fr.evralix.android.saveScreen
import fr.evralix.app.insights.allTexts
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.insights.waitForTexts
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Memory
import fr.evralix.stdlib.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 29: a craving, a cigarette and a memory deleted from the diary are gone from the live model, the diary and the
 * dashboard, which still read it, and for the next session; the others stay.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screens drawn in the saved PNGs
class DiaryEntryDeletionTest {
    @Test
    fun deletedEntriesAreGoneAndTheOthersStay() {
        val (activity, main) = launchToMainScreen()
        val model = main.session.model
        val first = Instant(Instant.now().epochMs / 1000 * 1000 - 120_000L)
        val second = Instant(first.epochMs + 60_000L)
        val kept = DiaryEvent(first, DiaryEvent.Type.craving, 5, null, null, CopingAttempt(CopingStrategy.drinkWater, first, 2, null, null))
        val deleted = DiaryEvent(second, DiaryEvent.Type.craving, 8, null, null, CopingAttempt(CopingStrategy.resist, second, 4, null, null))
        val deletedCigarette = DiaryEvent(second, DiaryEvent.Type.cigarette, 8, null, null, null)
        val keptMemory = Memory(first, "Kept memory")
        val deletedMemory = Memory(second, "Deleted memory")
        onMain {
            listOf(kept, deleted, deletedCigarette).forEach { model.editor.diaryEventAdded(it, null) }
            listOf(keptMemory, deletedMemory).forEach { model.editor.addMemory(it) }
            listOf(deleted, deletedCigarette).forEach { model.editor.diaryEventDeleted(it, Instant.now()) }
            model.editor.deleteMemory(deletedMemory)
        }

        assertEquals(listOf(kept), model.resistedAll) // the live model reads on
        assertEquals(emptyList<DiaryEvent>(), model.smokedAll)
        assertEquals(listOf(keptMemory), model.memories)
        onMain { main.openDiary() }
        activity.waitForTexts("Kept memory")
        assertFalse("Deleted memory" in activity.allTexts())
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        saveScreen(activity, "diary-deletion")
        onMain { main.moveToDashboardStats(DashboardStatisticType.money) }
        repeat(120) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) } // its transition
        saveScreen(activity, "diary-deletion-money")

        val fresh = model.freshSession()
        assertEquals(listOf(kept), fresh.resistedAll)
        assertEquals(listOf(keptMemory), fresh.memories)
    }
}
