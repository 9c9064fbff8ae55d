package fr.evralix.android

import android.app.Application
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewSecondScreenCoordinatorState
import fr.evralix.android.jc.setAppContext
import fr.evralix.app.i18n.AndroidKwitStrings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.reflect.full.declaredMemberFunctions

/**
 * The linked resources: the ids of the first commit's R pieces stay, each step of the start introduction shows its
 * text, and each string that the code fills has the placeholders it fills.
 */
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

    /** Each string filled with text values shows every value its function gives and no `{name}` left unfilled. */
    @Test
    fun eachFilledStringHasThePlaceholdersItsCodeFills() {
        setAppContext(RuntimeEnvironment.getApplication())
        val strings = AndroidKwitStrings()
        val filled = AndroidKwitStrings::class.declaredMemberFunctions.filter { f ->
            f.parameters.size > 1 && f.parameters.drop(1).all { it.type.classifier == String::class || it.type.classifier == CharSequence::class }
        }
        val wrong = filled.mapNotNull { f ->
            val values = f.parameters.drop(1).map { "<${it.name}>" }
            val shown = f.call(strings, *values.toTypedArray()).toString()
            if (values.all { it in shown } && !Regex("\\{\\w+}").containsMatchIn(shown)) null else "${f.name}: $shown"
        }
        assertEquals(listOf<String>(), wrong)
        assertEquals(true, filled.size > 80)
    }
}
