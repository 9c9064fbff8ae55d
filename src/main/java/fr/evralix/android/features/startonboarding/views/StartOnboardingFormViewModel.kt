/*
 * Holds the onboarding form's state: a pending quit date, a pending pack cost, and a pager
 * navigator over a fixed sequence of page ids. In the start context the navigator gets no first
 * page. In the restart context it starts at the first profile page still missing from KwitCache.
 */
package fr.evralix.android.features.startonboarding.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.features.inputprocesses.inputdata.MutableMoney
import fr.evralix.android.uicommons.forms.FormPagerNavigator
import fr.evralix.applib.android.NavigationManager
import java.time.Instant
import kotlinx.collections.immutable.persistentListOf

class StartOnboardingFormViewModel(
    val navigationManager: NavigationManager?,
    val context: StartOnboardingFormViewContext,
) {
    /**
     * Defaults to the instant the model is built, so it always holds a value.
     */
    val pendingQuitDateNonNull: MutableState<Instant> = mutableStateOf(Instant.now())
    val pendingPackCost: MutableMoney = MutableMoney()
    /**
     * Checks run in order: an empty display name, then a null gender, then a null birth year. If
     * all three are set, restart opens on reasonToChangeId. For example, a name that is set with a
     * null gender gives genderId.
     */
    private val firstPageId =
        if (context != StartOnboardingFormViewContext.restart) null
        else if (KwitCache.current.displayName.isEmpty()) "displayNameId"
        else if (KwitCache.current.gender == null) "genderId"
        else if (KwitCache.current.birthYear == null) "birthYearId"
        else "reasonToChangeId"

    /**
     * The four ids firstPageId can produce are the first four entries here, so restart only moves
     * past profile pages.
     */
    val navigator = FormPagerNavigator(
        `with` = persistentListOf(
            "displayNameId",
            "genderId",
            "birthYearId",
            "reasonToChangeId",
            "concernsId",
            "concernsTransitionId",
            "transitionId",
            "quitDateEstimationId",
            "quitDateId",
            "preparationPresentationId",
            "maintenancePresentationBecomeId",
            "maintenancePresentationStayId",
            "smokingAgeId",
            "tryCountId",
            "mainChallengeId",
            "cigPerDayId",
            "cigPerPackId",
            "packCostId",
        ),
        firstPage = firstPageId,
    )
}
