/*
 * Cron jobs that step through a limited-time-offer sequence, sharing state through
 * app.model.uiState.currentLTO. Each job stores the offer name in its params map and rebuilds the
 * enum from it when constructed. When run, it waits for model db initialisation, checks
 * eligibility and then calls its subclass step on the main dispatcher. The availability job sets
 * the current offer and notifies the user. The warning job notifies again while that offer is
 * still current. The expiration job clears the offer and, after yearly, schedules weekly's
 * availability.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.app.KwitFirUserDb
import fr.evralix.app.notifications.LTONotification
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.app as kwitApp
import fr.evralix.applib.services.CronJob
import fr.evralix.model.LimitedTimeOffer
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Limited-time-offers flow, for one LTO:
 * Make LTO available at the end of the primary LTO period (eg, weekly after yearly).
 * Each job only runs once the model db is ready, and only for users who should be offered premium.
 */
abstract class LTOFlowJob(
  override val params: Map<String, String>,
) : CronJob {
  /**
   * Evaluated at construction, outside run's try, so a missing key or an unknown name throws here.
   */
  @JvmField val lto = LimitedTimeOffer.valueOf(params["lto"]!!)
  @JvmField val app: KwitApp = kwitApp
  final override fun run() {
    // run returns at once, and the job's work runs on the main thread.
    GlobalScope.launch(Dispatchers.Main) {
      try {
        // Waits for initialisation so that model.db and the eligibility check see a ready model.
        app.initModelDbJob.join()
        if (app.model.db is KwitFirUserDb) {
          if (app.model.shouldBeOfferedPremium) {
            doRun(lto)
          }
        }
      } catch (e: Exception) {
        // Exceptions from the wait or from doRun are logged at debug level and swallowed.
        logger.debug("launchUISafely failed", e)
      }
    }
  }
  protected abstract suspend fun doRun(lto: LimitedTimeOffer)
  /**
   * Example output ends with "({lto=yearly})".
   */
  final override fun toString() = "[CRONJOB]${super.toString()}($params)"

  class MakeLTOAvailableJob(params: Map<String, String>) : LTOFlowJob(params) {
    /**
     * Stores lto.name, which valueOf in the base class turns back into the same offer.
     */
    constructor(lto: LimitedTimeOffer) : this(mapOf("lto" to lto.name))
    override suspend fun doRun(lto: LimitedTimeOffer) {
      // Offers nothing if this offer already has a start date or any offer is current, so
      // duplicate runs don't replace it.
      if (app.model.limitedTimeOfferStartDate(lto) == null && app.model.uiState.currentLTO == null) {
        app.model.uiState.currentLTO = lto
        app.notifs.publish(LTONotification(app, lto, false))
      }
    }
  }

  class LTOExpirationWarningJob(params: Map<String, String>) : LTOFlowJob(params) {
    constructor(lto: LimitedTimeOffer) : this(mapOf("lto" to lto.name))
    override suspend fun doRun(lto: LimitedTimeOffer) {
      // Skipped once the offer is cleared or replaced.
      if (app.model.uiState.currentLTO == lto) {
        app.notifs.publish(LTONotification(app, lto, true))
      }
    }
  }

  class LTOExpirationJob(params: Map<String, String>) : LTOFlowJob(params) {
    constructor(lto: LimitedTimeOffer) : this(mapOf("lto" to lto.name))
    override suspend fun doRun(lto: LimitedTimeOffer) {
      // Clear LTO:
      if (app.model.uiState.currentLTO == lto) app.model.uiState.currentLTO = null
      // Schedule the next LTO availability:
      when (lto) {
        LimitedTimeOffer.yearly -> {
          val nextLTO = LimitedTimeOffer.weekly
          // Runs at now plus weekly.delayBefore, adjusted by notAtNight.
          app.cron.scheduleAt(ZonedDateTime.now().plus(nextLTO.delayBefore).notAtNight().instant, MakeLTOAvailableJob(nextLTO), isolateFromOtherJobs = true)
        }
        LimitedTimeOffer.weekly -> {} // nothing to do, flow stops here
      }
    }
  }
}
