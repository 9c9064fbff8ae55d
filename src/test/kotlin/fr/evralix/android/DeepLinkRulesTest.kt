package fr.evralix.android

import android.net.Uri
import fr.evralix.app.OutsideAction
import fr.evralix.app.ui.KwitDeepLinkHandler
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.explore.ExploreArticleId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 47's parser: each form of link gives its action; an unknown or malformed one gives none. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRulesTest {
    private fun action(link: String) = KwitDeepLinkHandler.processDeepLink(Uri.parse(link))

    @Test
    fun linksGiveTheirActionsAndMalformedOnesNone() {
        assertEquals(OutsideAction.ActionShowPaywall(WelcomeOffer.welcomeAnnually), action("kwit://getYearlyOffer"))
        assertEquals(OutsideAction.ActionShowWhatsNew(WhatsNewTopic.explore), action("kwit://whatsNew=explore"))
        assertEquals(OutsideAction.ActionShowDashboardStats(DashboardStatisticType.money), action("kwit://dashboard/money"))
        assertEquals(OutsideAction.ActionActivatePierreFabre("net1"), action("kwit://activatePartner?network=net1"))
        assertEquals(OutsideAction.ActionShowExploreArticle(ExploreArticleId("a1"), null), action("kwit://open/explore/article/a1"))
        assertEquals(OutsideAction.ActionShowPaywall(PaywallType.classic, null, PaywallSource.widget), action("kwit://getPremiumFromWidget"))
        // A code left out reads as an empty one, which the activation page then checks.
        assertEquals(OutsideAction.ActionShowActivationCode(""), action("kwit://open/activationCode"))
        // Malformed: an unknown topic, an unknown statistic, an unknown host.
        assertEquals(null, action("kwit://whatsNew=noSuchTopic"))
        assertEquals(null, action("kwit://dashboard/noSuchStat"))
        assertEquals(null, action("kwit://noSuchPage"))
    }
}
