/*
 * Resets a user's quit attempt in three steps: it can first archive the current diary into the
 * history tree, then it queues null values for the diary fields and sends them as a single update.
 * Finally it does the same for the user profile fields. Each update dictionary is filled through
 * an UpdateBuilder and written with updateAsync, or completeJob is called instead when nothing was
 * queued.
 */
package fr.evralix.app.model

import fr.evralix.android.features.settings.views.RestartEraseType
import fr.evralix.model.OnboardingType
import fr.evralix.model.firebase.AttemptHistoryFS
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.RootFS
import fr.evralix.model.firebase.UserFS
import fr.evralix.model.firebase.div
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.extensions.completeJob
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirValueConversions
import fr.evralix.stdlib.firebase.UpdateBuilder
import fr.evralix.stdlib.firebase.div

/**
 * Clears diary and user data attached to the user.
 * @param qd If not null, save the current diary in history with this as an index, prior to deletion
 */
internal suspend fun restartUserData(
        qd: Instant?, history: FirObj<AttemptHistoryFS>, model: AppUserModel,
        dataTypesToErase: List<RestartEraseType>, savedSeenOnboardings: Set<OnboardingType>,
) {
    // The snapshot is taken from the in-memory diary before any clearing is queued. The caller's
    // history object is changed in place and stored under history / userId / qd.
    if (qd != null) {
        history[AttemptHistoryFS.diary] = model.diary.diaryObj
        model.root[RootFS.history / model.userId / qd] = history
    }
    val diaryRef = model.diaryRef
    val diaryUpdate = FirValueConversions.newEmptyFirDict()
    // All diary keys go into one dictionary, so they are sent together as one update rather than
    // as separate writes.
    UpdateBuilder(diaryRef.converter, diaryUpdate).let {
        it[DiaryFS.cigarettes] = null
        it[DiaryFS.cravings] = null
        it[DiaryFS.dailyCheckins] = null
        it[DiaryFS.motivations] = null
        it[DiaryFS.breathingExercises] = null
        it[DiaryFS.shares] = null
        it[DiaryFS.substituteUse] = null
        // Notes survive unless diary erasure is requested. For example, dataTypesToErase =
        // [trophies] keeps notes but clears trophies.
        if (dataTypesToErase.contains(RestartEraseType.diary)) it[DiaryFS.notes] = null
    }
    // When no keys were queued, no write is sent.
    if (FirValueConversions.dictIsEmpty(diaryUpdate)) {
        completeJob()
    } else {
        diaryRef.untyped.updateAsync(diaryUpdate)
    }
    val userRef = model.userRef
    val userUpdate = FirValueConversions.newEmptyFirDict()
    UpdateBuilder(userRef.converter, userUpdate).let {
        it[UserFS.quitDate] = null
        it[UserFS.cigarettesPerDay] = null
        it[UserFS.cigarettesPerPack] = null
        it[UserFS.configs] = null
        it[UserFS.currency] = null
        it[UserFS.currencyCode] = null
        it[UserFS.packCostHistory] = null
        it[UserFS.goals] = null
        it[UserFS.programs] = null
        it[UserFS.smokingStatusHistory] = null
        it[UserFS.reasonToChange] = null
        it[UserFS.tryCount] = null
        it[UserFS.mainChallenge] = null
        it[UserFS.firstCigaretteDelay] = null
        it[UserFS.personalGoals] = null
        it[UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.postalCode]=null
        // Only the onboarding flags listed in savedSeenOnboardings are nulled, each under ui /
        // onboarding / type. An empty set leaves every onboarding flag as it is.
        savedSeenOnboardings.forEach { type -> it[UserFS.ui / UserFS.UiFS.onboarding / type] = null }
        if (dataTypesToErase.contains(RestartEraseType.trophies)) it[UserFS.trophies] = null
    }
    if (FirValueConversions.dictIsEmpty(userUpdate)) {
        completeJob()
    } else {
        userRef.untyped.updateAsync(userUpdate)
    }
}
