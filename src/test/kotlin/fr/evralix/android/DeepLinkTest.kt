package fr.evralix.android

import android.content.Intent
import android.net.Uri
import fr.evralix.app.OutsideAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 47: a `kwit://` link opens the manifest's redirect activity, which passes it to KwitActivity, whose handler sets the main screen's action. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @Test
    fun anActivationCodeLinkBecomesTheMainScreenAction() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kwit://open/activationCode/ABC123")).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(KwitDeepLinkRedirectActivity::class.java.name, target.name)
        val redirect = Robolectric.buildActivity(KwitDeepLinkRedirectActivity::class.java, link).setup().get()
        // Robolectric records started activities rather than running them, so the forwarded intent
        // is taken here and launched by hand.
        val forwarded = shadowOf(redirect).nextStartedActivity
        launchWith(forwarded)
        // The action is set after launch, not during setup, so it is polled.
        runUntil { KwitActivity.mainScreenAction != null }
        assertEquals(OutsideAction.ActionShowActivationCode("ABC123"), KwitActivity.mainScreenAction)
    }
}
