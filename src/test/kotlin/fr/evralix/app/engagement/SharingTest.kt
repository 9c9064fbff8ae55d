package fr.evralix.app.engagement

import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.IntentCompat
import androidx.test.platform.app.InstrumentationRegistry
import fr.evralix.android.runUntil
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.diary.freshSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.model.AppScreen
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Job 48: sharing a personal goal opens the share sheet on the image, which the receiving app reads through the
 * FileProvider; once an app was chosen and the user is back, the share is recorded. Join Instagram opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharingTest {
    @Test
    fun aSharedImageIsReadThroughTheFileProviderAndTheShareIsRecorded() {
        val activity = launchSignedIn(daysSinceQuit = 1)
        activity.closeTrophiesUnlockedAtLaunch()
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        val session = uiSession()
        val image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        session.display.launchMain { session.sharing.share(KwitAppAnalytics.ScreenShared(AppScreen.personalGoalDetail)) { image } }
        runUntil { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }

        val chooser = shadowOf(activity).nextStartedActivity
        val send = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/*"), listOf(send.action, send.type))
        val uri = IntentCompat.getParcelableExtra(send, Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(listOf("content", ".fileprovider"), listOf(uri.scheme, uri.authority))
        // Left open: Robolectric closes a provider's descriptor by reflection that JDK 17 refuses without --add-opens.
        val read = BitmapFactory.decodeStream(activity.contentResolver.openInputStream(uri))
        assertEquals(listOf(40, 30), listOf(read.width, read.height))

        // The share sheet tells the app which app was chosen; the share counts once the user is back.
        val chosen = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("org.example.chat", "org.example.chat.Share"))
        IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender::class.java)!!
            .sendIntent(activity, 0, chosen, null, null)
        runUntil { "ON_SHARE" in session.display.aboutToGoToTheForeground }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
        runUntil { session.model.diary.shares.isNotEmpty() }
        assertEquals(listOf("android"), session.model.freshSession().diary.shares.map { it.target })

        session.deps.services.goToInstagram()
        assertEquals(Uri.parse("http://instagram.com/example_account"), shadowOf(activity).nextStartedActivity.data)
    }
}
