package fr.evralix.app.insights

import fr.evralix.android.R
import fr.evralix.android.runUntil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import fr.evralix.stdlib.LocalDate
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Job 21: a mid-month offer that Remote Config opens until two hours from now shows the dashboard's banner with the
 * time left (01:5x:xx); the user stays without premium (billing answers unpaid).
 */
@RunWith(RobolectricTestRunner::class)
class PremiumOfferBannerTest {
    @Test
    fun anOpenOfferShowsItsBannerWithTheTimeLeftAndGrantsNothing() {
        val format = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        val period = """[{"type": "midMonthOffer", "start": "${LocalDateTime.now().minusDays(1).format(format)}", "end": "${LocalDateTime.now().plusHours(2).format(format)}"}]"""
        val template = File.createTempFile("remoteconfig", ".json").apply { writeText(org.json.JSONObject(mapOf("offer_activation_periods" to period)).toString()) }
        System.setProperty("firebase.remoteconfig.template", template.path)

        // The offer's paywall, opened at start once a day, was seen today: the dashboard shows.
        val (activity, main) = launchToMainScreenWith { model -> model.app.localState.periodicOfferLastAutoOpening = LocalDate.today() }
        val prefix = activity.getString(R.string.paywallBannerTimeLeft).replace("{timeLeft}", "01:5")
        runUntil { activity.allTexts().any { it.startsWith(prefix) } }
        assertFalse(main.session.model.isPremium)
    }
}
