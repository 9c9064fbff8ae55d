package fr.evralix.app.diary

import fr.evralix.android.R
import fr.evralix.android.onMain
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.insights.waitForTexts
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Memory
import fr.evralix.stdlib.Instant
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 28: a resisted craving and a memory just logged show as blocks of the diary tab, above the quit date; a memory logged while it is shown joins them. */
@RunWith(RobolectricTestRunner::class)
class DiaryTimelineTest {
    @Test
    fun aLoggedCravingAndMemoryShowInTheDiaryTab() {
        val (activity, main) = launchToMainScreen()
        val at = Instant(Instant.now().epochMs - 60_000L)
        onMain {
            main.session.model.editor.diaryEventAdded(DiaryEvent(at, DiaryEvent.Type.craving, 6, null, null,
                CopingAttempt(CopingStrategy.resist, at, 2, null, null)), null)
            main.session.model.editor.addMemory(Memory(at, "Ran 5 km without coughing"))
            main.openDiary()
        }
        activity.waitForTexts("Ran 5 km without coughing", activity.getString(R.string.actionResisted),
            activity.getString(R.string.actionMemory), activity.getString(R.string.diaryStartHeader))
        // An entry logged while the diary is shown appears in it at once, at its top.
        onMain { main.session.model.editor.addMemory(Memory(Instant.now(), "Slept through the night")) }
        activity.waitForTexts("Slept through the night")
    }
}
