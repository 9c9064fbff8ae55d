package fr.evralix.android

import android.app.Application
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewSecondScreenCoordinatorState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The linked resources: the ids of the first commit's R pieces stay, and each step of the start introduction shows its text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun startIntroductionStepsShowTheirMessages() {
        val resources = RuntimeEnvironment.getApplication().resources
        assertEquals(0x7f120d17, StartViewSecondScreenCoordinatorState.firstMessage.messageId)
        assertEquals(
            listOf("startPresentationSecondScreenFirstMessage", "startPresentationSecondScreenSecondMessage", "startPresentationSecondScreenThirdMessage"),
            StartViewSecondScreenCoordinatorState.entries.map { resources.getResourceEntryName(it.messageId) }
        )
        assertEquals(
            "Start presentation second screen first message",
            resources.getString(StartViewSecondScreenCoordinatorState.firstMessage.messageId)
        )
    }
}
