package fr.evralix.app.insights

import fr.evralix.android.R
import fr.evralix.android.runUntil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Job 21: a mid-month offer that Remote Config opens until two hours from now shows the dashboard's banner with the
 * time left, counting down each second; the user stays without premium (billing answers unpaid).
 */
@RunWith(RobolectricTestRunner::class)
class PremiumOfferBannerTest {
    @Test
    fun anOpenOfferShowsItsBannerCountingDownAndGrantsNothing() {
        val format = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        val period = """[{"type": "midMonthOffer", "start": "${LocalDateTime.now().minusDays(1).format(format)}", "end": "${LocalDateTime.now().plusHours(2).format(format)}"}]"""
        val template = File.createTempFile("remoteconfig", ".json").apply { writeText(org.json.JSONObject(mapOf("offer_activation_periods" to period)).toString()) }
        System.setProperty("firebase.remoteconfig.template", template.path)

        val (activity, main) = launchToMainScreen()
        val prefix = activity.getString(R.string.paywallBannerTimeLeft).replace("{timeLeft}", "01:5")
        runUntil { activity.allTexts().any { it.startsWith(prefix) } }
        val first = activity.allTexts().first { it.startsWith(prefix) }
        runUntil { activity.allTexts().any { it.startsWith(prefix) && it < first } }
        assertFalse(main.session.model.isPremium)
    }
}
