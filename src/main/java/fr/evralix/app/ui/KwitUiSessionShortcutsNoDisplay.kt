/*
 * Mixes session-backed shortcuts into UI code: the model, cached views, editor and explore
 * properties all forward from `session`, and the suspend helpers run navigation, paywall gating,
 * article and stat screens and purchase restore through `session` and `display`. Every premium
 * check goes through `ensurePremiumWithPaywall`, which shows the paywall only when the model is
 * not already premium.
 */
package fr.evralix.app.ui

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.ArticleDetail
import fr.evralix.app.model.ExploreModel
import fr.evralix.app.ui.screens.CachedViews
import fr.evralix.app.ui.screens.main.explore.ExploreArticleFlow
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.blockWithLoader
import fr.evralix.applib.views.SceneView
import fr.evralix.model.KwitUserModelShortcuts
import fr.evralix.model.PaywallSource
import fr.evralix.model.Statistic
import fr.evralix.model.UserLevel
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.stdlib.Formatters
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Money
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.StateFlow

interface KwitUiSessionShortcutsNoDisplay : Formatters, KwitUserModelShortcuts, KwitUiShortcutsNoDisplay {
    val session: UiUserSession

    override val model: AppUserModel get() = session.model
    val cachedViews: CachedViews get() = session.cachedViews

    val editor: AppUserModel.Editor get() = model.editor
    val explore: ExploreModel get() = model.explore
    val UserLevel.ui: String get() = asInt.formatted()

    // utility
    fun Amount.toMoney(): Money? {
        with(Money.Companion) {
            // Returns null when the model has no currency code; otherwise pairs this amount with
            // that code.
            val currencyCode = model.currencyCode ?: return null
            return Money(this@toMoney, currencyCode)
        }
    }

    // session flows
    suspend fun navigateToMain(transition: Transition = Transitions.revealHorizontal) {
        // If the main view is not cached, returns without navigating.
        return display.navigate(cachedViews.main ?: return, transition)
    }

    suspend fun showCurrentPaywall(origin: PaywallSource): Boolean = session.showCurrentPaywall(origin)
    fun showErrorToast(e: Throwable) = session.showErrorToast(e)

    // commons
    suspend fun ensurePremiumWithPaywall(source: PaywallSource): Boolean =
        model.isPremium || showCurrentPaywall(source)

    suspend fun showExploreArticleStandalone(id: ExploreArticleId, transition: Transition = Transitions.coverVertical) {
        // An unknown id is reported through `assertionFailed`, then the method returns without
        // showing anything.
        val summary = model.exploreCommon?.articles?.get(id) ?: run {
            assertionFailed(IllegalArgumentException("[#EXPLORE] Explore article $id not found"))
            return
        }
        // Premium-only articles continue only if the user is premium or the paywall returns true.
        if(summary.premiumOnly && !ensurePremiumWithPaywall(PaywallSource.explore)) return
        // The current root content is captured before the flow is shown, so the completion block
        // can navigate back to it with the reversed transition; this throws if the content is
        // null.
        val parent = display.root.content!!
        ExploreArticleFlow(session).show(id, transition, null, null) {
            TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.articleRead)
            display.navigate(parent, transition.reverse)
        }
    }

    /**
     * Throws if the locale has no language code.
     */
    fun getExploreArticleDetailAsync(id: ExploreArticleId): Deferred<StateFlow<ArticleDetail?>> = explore.getArticleDetailAsync(locale.languageCode!!, id)

    suspend fun showStatDetail(
        stat: Statistic,
        source: PaywallSource,
        parent: SceneView,
    ) {
        // The action is logged before the gate, so it is logged even when the paywall stops the
        // navigation.
        KwitAppAnalytics.instance.logStatsAction(stat.name)
        // Only the nicotine stat is gated: a partnership that unlocks statistics skips the
        // paywall, and a null partnership counts as not unlocking.
        if (stat == Statistic.nicotine && model.partnership?.unlocksStatisticsFeature != true && !ensurePremiumWithPaywall(source)) return
        cachedViews.statsDetail[stat].value.show(parent)
    }

    suspend fun restorePurchases(): Boolean {
        // Any restore failure shows an error toast and returns false. On success, the result
        // reports whether the entitlement is active, and a null status gives false.
        try {
            display.blockWithLoader(vf) { app.rcat.restorePurchases() }
        } catch (e: Throwable) {
            showErrorToast(e)
            return false
        }
        KwitAppAnalytics.instance.logPurchasesRestored()
        display.toast(getLocalized(R.string.settingsPurchasesRestored))
        return model.entitlementStatus.get()?.isActive == true
    }
}
