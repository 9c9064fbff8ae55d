/*
 * Holds Compose-observable profile values collected while no user is signed in. Pending fields
 * keep in-progress answers, and the validated fields keep accepted values through StateVar
 * delegates. A single shared instance sits in the companion object and can be swapped for a new
 * one. resetPending clears only the pending group, while reset replaces the whole object, so code
 * still holding an old reference keeps its values. isAuthenticated and partnership store nothing
 * and read FirebaseAuth and UiUserSession each time.
 */
package fr.evralix.android.classes.datacache

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.firebase.auth.FirebaseAuth
import fr.evralix.android.classes.CostChange
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.KwitPartnership
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.business.CigaretteDelay
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.obs.StateVar
import java.time.Instant

// Special class to store bubbling up data for pre-authentication - while we don't have a user.
class KwitCache {

//region ------ PENDING -------
    val pendingQuitDateEstimation = mutableStateOf(setOf<Int>())
    /**
     * Fields declared with "by" read and write plain values. Fields declared with "=" expose the
     * MutableState itself, so callers go through .value.
     */
    var pendingQuitDate: Instant? by mutableStateOf(null)
    val pendingCigPerDay = mutableStateOf<Int?>(null)
    val pendingCigPerPack = mutableStateOf<Int?>(null)
    var pendingPackCost by mutableStateOf<Double?>(null)
    var pendingCurrency by mutableStateOf<String?>(null)
    var pendingCurrencyCode by mutableStateOf<String?>(null)
    val pendingDisplayName = mutableStateOf("")
    var pendingCPPhase by mutableStateOf<CPPhase.Id?>(null)
    /**
     * The Set<Int> fields start empty, meaning nothing chosen, and resetPending restores them to
     * empty sets.
     */
    var pendingGender = mutableStateOf(setOf<Int>())
    var pendingBirthYear = mutableStateOf<Int?>(null)
    var pendingReasonToChange = mutableStateOf(setOf<Int>())
    val pendingConcerns = mutableStateOf(setOf<Int>())
    val pendingStartSmokingAge = mutableStateOf(setOf<Int>())
    val pendingTryCount = mutableStateOf(setOf<Int>())
    val pendingMainChallenge = mutableStateOf(setOf<Int>())
//endregion
//region ------ EXECUTED -------
    var didJustSignIn: Boolean = false
//endregion

//region ------ VALIDATED -------
    var consentToMarketingEmails by StateVar(false)
    var gdprConsentDate:     Instant? by StateVar(null)
    var email:               String  by StateVar("")
    var displayName:         String  by StateVar("")
    /**
     * Evaluated when the instance is built; if KwitApp.instance or its locale is null, the value
     * falls back to an empty string, and reset() reads the locale again.
     */
    var currency:            String  by StateVar(KwitApp.instance?.locale?.currency?.symbol    ?: "")
    var currencyCode:        String? by StateVar(KwitApp.instance?.locale?.currency?.iso4217Code?.name ?: "")
    var reasonToChange:      ReasonToChange? by StateVar(null)
    var startSmokingAge:     UserAgeRange?     by StateVar(null)
    var tryCount:            UserTryCount?     by StateVar(null)
    var previousMainChallenge: UserMainChallenge? by StateVar(null)
    var firstCigDelay:       CigaretteDelay?   by StateVar(null)
    var landmark:            String?           by StateVar(null)
    var birthYear:           Int?              by StateVar(null)
    var gender:              Gender?           by StateVar(null)
    var quitDate:            Instant?          by StateVar(null)
    /**
     * These three start at -1 instead of null, so the unset state fits the non-null type.
     */
    var packCost:            Double            by StateVar(-1.0)
    var cigPerPack:          Int               by StateVar(-1)
    var cigPerDay:           Int               by StateVar(-1)
    var packCostHistory:     List<CostChange>  by StateVar(listOf())
    /**
     * Builds a new list on every read and leaves packCostHistory untouched. Equal dates keep their
     * stored order, so dates stored as 3, 1, 2 come back as 1, 2, 3.
     */
    val packCostHistorySorted: List<CostChange> get() = packCostHistory.sortedBy{it.date}

    /**
     * Queries FirebaseAuth on each call; no result is cached here.
     */
    fun isAuthenticated() = FirebaseAuth.getInstance().currentUser != null

    /**
     * Leaves validated fields and didJustSignIn as they are.
     */
    fun resetPending(){
        pendingQuitDateEstimation.value = setOf()
        pendingQuitDate = null
        pendingCigPerDay.value          = null
        pendingCigPerPack.value         = null
        pendingPackCost = null
        pendingCurrency = null
        pendingCurrencyCode = null
        pendingDisplayName.value        = ""
        pendingCPPhase                  = null
        pendingGender.value             = setOf()
        pendingBirthYear.value          = null
        pendingReasonToChange.value     = setOf()
        pendingConcerns.value           = setOf()
        pendingStartSmokingAge.value    = setOf()
        pendingTryCount.value           = setOf()
        pendingMainChallenge.value      = setOf()
    }

    /**
     * Recomputed on each read; it is null when there is no current session or model.
     */
    val partnership: KwitPartnership?
        get() = UiUserSession.current?.model?.partnership

    companion object {
        /**
         * The private setter leaves reset() as the only way to replace the instance.
         */
        var current: KwitCache = KwitCache()
            private set

        fun reset() {
            current = KwitCache()
        }
    }


}
//endregion
