/*
 * Counts engagement events in persisted local state and decides when to ask for an in-app review.
 * Each public event method bumps its own counter and then runs the same check. The check refuses
 * if the stored rated version equals the current build id, or if the last prompt was under a month
 * ago. Otherwise it passes when any counter meets its threshold, and a pass records the prompt
 * time before calling the review service.
 */
package fr.evralix.app.services

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger as globalLogger
import fr.evralix.stdlib.months
import fr.evralix.stdlib.obs.Callbacks

class KwitAppReview(override val deps: KwitUiDeps) : KwitUiShortcuts, Callbacks.HasCallbacks {
   override val callbacks = Callbacks()
   private val currentAppVersion = deps.app.info.buildId
   
   fun motivationCardShown() {
      // A missing counter counts as 0, so the first event stores 1.
      localState.appReviewMotivationCount = (localState.appReviewMotivationCount ?: 0) + 1
      maybeShowReviewDialog()
   }
   fun unlockGoalCardShown() {
      localState.appReviewAchievementCount = (localState.appReviewAchievementCount ?: 0) + 1
      maybeShowReviewDialog()
   }
   fun cravingAdded() {
      localState.appReviewCravingCount = (localState.appReviewCravingCount ?: 0) + 1
      maybeShowReviewDialog()
   }
   fun shareMade() {
      localState.appReviewShareCount = (localState.appReviewShareCount ?: 0) + 1
      maybeShowReviewDialog()
   }
   private fun maybeShowReviewDialog() {
      val refusalReason = shouldShowReviewDialog()
      if (globalLogger.isDebugEnabled) {
         globalLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#REVIEW] Reason for refusal to show dialog! $refusalReason", logger), null)
      }
      if (refusalReason == null) {
         // The time is saved before the review call, so any event within the next month is refused
         // by the date check.
         localState.appReviewPopupLastShown = LocalDateTime.now()
         services.review.maybeShowInAppReview()
      }
   }
   /**
    * Returns null to allow the prompt; a non-null string is the refusal reason that gets logged.
    */
   private fun shouldShowReviewDialog(): String? {
      if (localState.appReviewRatedVersion == currentAppVersion) {
         return "User has already rated this version"
      }
      
      val now = LocalDateTime.now()
      val lastPopupShowDate = localState.appReviewPopupLastShown
      if (lastPopupShowDate != null) {
         // A prompt shown on day 0 blocks events on day 20; the first event a full month later
         // passes this check.
         if (lastPopupShowDate.utcEpochMs + 1.months.asMillis > now.utcEpochMs) {
            return "Popup was already shown less than a month ago"
         }
      }
      
      val hasCompleteEnoughMotivationCards = (localState.appReviewMotivationCount ?: 0) >= 2
      val hasCompleteEnoughUnlockGoalCards = (localState.appReviewAchievementCount ?: 0) >= 2
      val hasUsedCravingsEnough = (localState.appReviewCravingCount ?: 0) >= 2
      val hasShared = ((localState.appReviewShareCount ?: 0) >= 1)
      
      // Show popup if highly engaged with different aspects of the app
      return if (hasCompleteEnoughMotivationCards || hasCompleteEnoughUnlockGoalCards || hasUsedCravingsEnough || hasShared) null else "No precondition satisfied"
   }
}
