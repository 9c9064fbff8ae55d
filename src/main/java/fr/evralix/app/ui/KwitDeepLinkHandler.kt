/*
 * Turns an incoming deep-link URI into an OutsideAction for the app to perform, or into null when
 * nothing matches, and logs an analytics event named after the match. Five resolvers are tried in
 * a fixed order, and each returns an action paired with its event name, or null. Only after all of
 * them fail is a table of fixed hosts consulted. The first two resolvers read the host alone. The
 * other three also need the host to be open or dashboard, and they read the path. No state is kept
 * between calls.
 */
package fr.evralix.app.ui

import android.net.Uri
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.OutsideAction
import fr.evralix.app.OutsideAction.ActionActivatePierreFabre
import fr.evralix.app.OutsideAction.ActionShowActivationCode
import fr.evralix.app.OutsideAction.ActionShowDailyAffirmation
import fr.evralix.app.OutsideAction.ActionShowDailyCheckin
import fr.evralix.app.OutsideAction.ActionShowDashboardStats
import fr.evralix.app.OutsideAction.ActionShowExploreArticle
import fr.evralix.app.OutsideAction.ActionShowExploreSubcategory
import fr.evralix.app.OutsideAction.ActionShowNextGoal
import fr.evralix.app.OutsideAction.ActionShowPaywall
import fr.evralix.app.OutsideAction.ActionShowPersonalGoal
import fr.evralix.app.OutsideAction.ActionShowRandomMotivationCard
import fr.evralix.app.OutsideAction.ActionShowWhatsNew
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.PremiumOffer
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.decapitalizedAscii
import fr.evralix.stdlib.extensions.withoutPrefix

internal object KwitDeepLinkHandler {
    fun processDeepLink(uri: Uri): OutsideAction? {
        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, "[#DEEPLINK] Received deeplink $uri", null)

        val host = uri.host ?: return null
        // The first non-null pair wins, so the order settles overlaps. For example, getPremium is
        // first tried as an offer, where it becomes "premium", and it reaches the table only if
        // PremiumOffer.parse rejects that.
        val (outsideAction, eventName) = getOfferAction(host)
            ?: getWhatsNewAction(host)
            ?: getActivationCodeAction(uri)
            ?: getExploreAction(uri)
            ?: getDashboardStats(uri)
            ?: when (host) {
                "activatePartner" -> ActionActivatePierreFabre(uri.getQueryParameter("network")) to "activatePartner"
                "dailyCheckin" -> ActionShowDailyCheckin to "dailyCheckin"
                "motivation" -> ActionShowRandomMotivationCard to "motivation"
                "getPremium" -> ActionShowPaywall(PaywallType.classic, null, PaywallSource.standardDeeplink) to "genericPremium"
                "getPremiumFromWidget" -> ActionShowPaywall(PaywallType.classic, null, PaywallSource.widget) to "widgetPremium"
                "getPremiumNRT" -> ActionShowPaywall(PaywallType.classic, null, PaywallSource.nrt) to "nrtPremium"
                "dailyAffirmation" -> ActionShowDailyAffirmation to "dailyAffirmation"
                "personalGoals" -> ActionShowPersonalGoal(null) to "personalGoals"
                "nextGoals" -> ActionShowNextGoal to "nextGoals"
                else -> null to null
            }

        // eventName is null only in the table's else branch, so an event is logged exactly when an
        // action was found.
        eventName?.let {
            KwitAppAnalytics.getInstance().logDeeplinkTriggered(eventName)
        }

        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, internalLogMessage("[#DEEPLINK] Outside action for $uri", outsideAction), null)

        return outsideAction
    }

    // => host get<Offer>Offer, e.g. getYearlyOffer, getWeeklyOffer
    private fun getOfferAction(host: String): Pair<OutsideAction, String>? {
        // For getYearlyOffer this gives "YearlyOffer", then "Yearly", then "yearly". removeSuffix
        // leaves a string without the suffix untouched, so getYearly gives the same value.
        val premiumPeriod = host.withoutPrefix("get")?.removeSuffix("Offer")?.decapitalizedAscii
            ?: return null

        // An offer that PremiumOffer.parse does not know makes this resolver return null, which
        // lets the later resolvers try the host.
        val premiumOffer = when (premiumPeriod) {
            "weekly" -> WelcomeOffer.welcomeWeekly
            "yearly" -> WelcomeOffer.welcomeAnnually
            else ->  PremiumOffer.parse(premiumPeriod) ?: return null
        }

        return ActionShowPaywall(premiumOffer) to "${premiumOffer.name}Offer"
    }

    // => host whatsNew=<topic>
    private fun getWhatsNewAction(host: String): Pair<OutsideAction, String>? {
        val whatsNewTopic = host.withoutPrefix("whatsNew=")
            ?: return null
        // Matching against the enum names is exact. An unknown topic yields null, and since no
        // later resolver or table entry takes a whatsNew= host, the link produces no action.
        val topic = WhatsNewTopic.entries.firstOrNull { it.name == whatsNewTopic }
            ?: return null

        return ActionShowWhatsNew(topic) to "whatsNew(${topic.name})"
    }

    // => open/activationCode/<code>
    private fun getActivationCodeAction(url: Uri): Pair<OutsideAction, String>? {
        if (url.host != "open") return null

        // The leading slash makes the first component empty, so /activationCode/ABC splits into
        // "", "activationCode" and "ABC", and the segments sit at indexes 1 and 2.
        val components = url.path?.split('/') ?: return null
        if (components.getOrNull(1) != "activationCode") return null

        // A link without a code segment still yields the action, carrying an empty code.
        val code = components.getOrNull(2) ?: ""
        return ActionShowActivationCode(code) to "activationCode"
    }

    // => open/explore
    // => open/explore/subcat/<id>
    // => open/explore/article/<id>
    private fun getExploreAction(url: Uri): Pair<OutsideAction, String>? {
        if (url.host != "open") return null

        val path = url.path ?: return null
        val components = path.split('/')
        if (components.getOrNull(1) != "explore") return null

        val subAction = components.getOrNull(2)
        val id = components.getOrNull(3)

        // A subcat or article segment without an id, or any other segment, falls back to the
        // explore root, which is a subcategory action with no id.
        val outsideAction = if (subAction == "subcat" && id != null) {
            ActionShowExploreSubcategory(ExploreSubcategoryId(id), null)
        } else if (subAction == "article" && id != null) {
            ActionShowExploreArticle(ExploreArticleId(id), null)
        } else {
            ActionShowExploreSubcategory(null, null)
        }

        // The raw path is the event name, so /explore/article/42 logs that whole string, id
        // included.
        return outsideAction to path
    }

    // => dashboard/<statType>
    private fun getDashboardStats(url: Uri): Pair<OutsideAction, String>? {
        if (url.host != "dashboard") return null

        val path = url.path
        val components = path?.split('/') ?: return null

        // The return null inside the argument exits the whole function. An unknown statistic name
        // therefore gives no action, since the table has no dashboard entry.
        val statisticType = components.getOrNull(1) ?: return null
        return ActionShowDashboardStats(
            DashboardStatisticType.entries.firstOrNull { it.name == statisticType } ?: return null
        ) to "dashboard"
    }
}
