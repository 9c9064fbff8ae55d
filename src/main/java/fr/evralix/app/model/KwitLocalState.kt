/*
 * Keeps device-local settings, counters and timestamps, each property delegated to its own key in
 * the injected KVStore. Theme choice is also exposed as a day/night pair whose setter writes both
 * keys while ambient observer callbacks are paused. Per-offer and per-category flags are built on
 * demand, one store accessor per argument. logout and restart reset only a few keys and leave the
 * rest stored.
 */
package fr.evralix.app.model

import fr.evralix.app.KwitNotifications
import fr.evralix.model.PremiumOffer
import fr.evralix.model.ThemeId
import fr.evralix.model.ThemePair
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.CachedFunction
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.extensions.capitalizedAscii
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.structures.KVStore
import fr.evralix.stdlib.withDefault

class KwitLocalState(
  private val prefs: KVStore,
  notifsEnabledByDefault: Boolean,
) {
  var lastTimeLeftForeground by prefs.epochMs("lastBackground")

  var chosenDayTheme by prefs.enum("theme") { ThemeId.valueOf(it) }
    private set
  var chosenNightTheme by prefs.enum("theme-night") { ThemeId.valueOf(it) }
    private set

  /**
   * The pair is null whenever no day theme is stored, even if a night theme is; the night theme
   * inside the pair may be null.
   */
  var chosenThemePair: ThemePair?
    get() =
      chosenDayTheme?.let { ThemePair(it, chosenNightTheme) }
    set(value) {
      // Pausing callbacks keeps observers from reacting between the two writes, when the day theme
      // is new but the night theme is still old; the finally block unpauses even if a write
      // throws.
      try {
        ObsAmbient.pauseCallbacks()
        chosenDayTheme = value?.themeId
        chosenNightTheme = value?.nightThemeId
      } finally {
        ObsAmbient.unpauseCallbacks()
      }
    }

  /**
   * Each offer gets its own key, formed from the offer's string form followed by
   * "BannerWasClosed".
   */
  @JvmField
  val premiumOfferBannerWasClosed = CachedFunction<PremiumOffer, GetSet<Boolean?>> { offer ->
      prefs.boolean("${offer}BannerWasClosed")
  }

  var dailyCheckinReminderTimeOfDay by prefs.timeOfDay("dailyCheckinReminderTimeOfDay")

  var dailyAffirmationNotifsEnabled by prefs.boolean("notifs${"dailyAffirmation".capitalizedAscii}Enabled")
  @JvmField
  val notifsEnabled: (KwitNotifications.Category) -> GetSet<Boolean> = cached { category: KwitNotifications.Category ->
    prefs.boolean("notifs${category.name.capitalizedAscii}Enabled").withDefault(notifsEnabledByDefault && category.isEnabledByDefault)
  }

  var periodicOfferLastAutoOpening by prefs.localDate("periodicOfferLastAutoOpening")
  var appXpGainPaywallLastShown by prefs.localDateTime("appXpGainPaywallLastShown")
  var appReviewPopupLastShown by prefs.localDateTime("appReviewPopupLastShown")
  var appReviewRatedVersion by prefs.string("appReviewRatedVersion")
  var appReviewMotivationCount by prefs.int("appReviewMotivationCount")
  var appReviewAchievementCount by prefs.int("appReviewAchievementCount")
  var appReviewCravingCount by prefs.int("appReviewCravingCount")
  var appReviewShareCount by prefs.int("appReviewShareCount")

  var initialPhaseId by prefs.enum("initialPhaseId") { CPPhase.Id.valueOf(it) }
  var mediproDisplayed by prefs.boolean("mediproDisplayed").withDefault(false)
  var lastConsultationReminderDate by prefs.epochMs("lastConsultationReminderDate")
  var diaryUserClosedEnableNotificationBlock by prefs.boolean("diaryUserClosedEnableNotificationBlock").withDefault(false)
  var launchCount by prefs.int("launchCount").withDefault(0)
  var isBugfenderLoggerActivated by prefs.boolean(IS_BUGFENDER_LOGGER_ACTIVATED).withDefault(false)
  @JvmField
  val lastNotificationPermissionDialogResult = prefs.boolean("lastNotificationPermissionDialogResult")
  var isTestingAccessToFutureExplorePublications by prefs.boolean("isTestingAccessToFutureExplorePublications").withDefault(false)
  var isDebugLogsEnabled by prefs.boolean("isDebugLogsEnabled").withDefault(false)

  /**
   * Only the initial phase is cleared.
   */
  fun restart() { initialPhaseId = null }

  fun logout() {
    // Each offer's banner-closed flag is given null, so banners closed before logout are not
    // treated as closed afterwards.
    for (offer in PremiumOffer.values) premiumOfferBannerWasClosed(offer).remAssign(null)
    mediproDisplayed = false
    restart()
  }

  companion object {
    /**
     * This key is a public constant, unlike the inline literals, so code outside this class can
     * refer to the same key.
     */
    const val IS_BUGFENDER_LOGGER_ACTIVATED = "isBugfenderLoggerActivated"
  }
}
