/*
 * Holds the editable state of the personal-goal form and the pager that steps through its pages.
 * Each field is Compose state seeded from personalGoalToEdit when one is given, or from empty
 * defaults when it is not. The context decides which values are prefilled and which page the
 * navigator opens on.
 */
package fr.evralix.android.features.personalgoals.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import fr.evralix.android.features.inputprocesses.inputdata.MutableMoney
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalsFlowContext
import fr.evralix.android.uicommons.forms.FormPagerNavigator
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.NavigationManager
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalMoney
import fr.evralix.model.PersonalGoalTime
import java.time.Instant
import kotlinx.collections.immutable.persistentListOf

class PersonalGoalsFormViewBindings(
    val personalGoalToEdit: PersonalGoal? = null,
    val context: PersonalGoalsFlowContext = PersonalGoalsFlowContext.creation,
    val session: UiUserSession,
    val navigationManager: NavigationManager?,
) {
    // Editable fields.
    val pendingGoalType: MutableState<Set<Int>> = mutableStateOf(setOfNotNull(personalGoalToEdit?.type?.id))
    val pendingName: MutableState<String> = mutableStateOf(personalGoalToEdit?.name ?: "")
    /**
     * Choice fields hold a set with at most one id or level. setOfNotNull yields an empty set when
     * there is no goal or the property is null.
     */
    val pendingIcon: MutableState<Set<Int>> = mutableStateOf(setOfNotNull(personalGoalToEdit?.icon?.id))
    val pendingEffort: MutableState<Set<Int>> = mutableStateOf(setOfNotNull(personalGoalToEdit?.effort?.level))
    val pendingConfidence: MutableState<Set<Int>> = mutableStateOf(setOfNotNull(personalGoalToEdit?.confidence?.level))
    val pendingNote: MutableState<String> = mutableStateOf(personalGoalToEdit?.note ?: "")
    /**
     * Only a PersonalGoalMoney carries a budget, so for other goals, or no goal, MutableMoney gets
     * null.
     */
    val pendingBudget: MutableState<MutableMoney> = mutableStateOf(MutableMoney((personalGoalToEdit as? PersonalGoalMoney)?.budget?.toDouble()))
    /**
     * Unlike the other fields, this one is not wrapped in MutableState. It is prefilled only for a
     * money goal outside moneySplitting with a non-zero amount. A saved amount of 0 starts empty,
     * and so does every moneySplitting flow.
     */
    val pendingSavedMoney: MutableMoney =
        MutableMoney(
            if (personalGoalToEdit is PersonalGoalMoney && context != PersonalGoalsFlowContext.moneySplitting &&
                personalGoalToEdit.savedMoney != 0
            )
                personalGoalToEdit.savedMoney.toDouble()
            else
                null,
        )
    /**
     * Goals that are not PersonalGoalTime default to the instant the bindings are built.
     */
    val pendingDate: MutableState<Instant> = mutableStateOf((personalGoalToEdit as? PersonalGoalTime)?.date ?: Instant.now())
    val pendingFirstAction: MutableState<String> = mutableStateOf((personalGoalToEdit as? PersonalGoalTime)?.firstAction ?: "")

    val firstPageId: String = when (context) {
        PersonalGoalsFlowContext.creation -> "type"
        PersonalGoalsFlowContext.edition,
        PersonalGoalsFlowContext.consultation,
        -> "name"
        PersonalGoalsFlowContext.moneySplitting -> "savedMoney"
    }

    /**
     * Page ids are listed in order and firstPage must be one of them, so moneySplitting opens
     * directly on savedMoney, the final page.
     */
    val navigator: FormPagerNavigator = FormPagerNavigator(
        persistentListOf(
            "type",
            "name",
            "budget",
            "date",
            "icon",
            "halfwayTransition",
            "effort",
            "confidence",
            "note",
            "firstAction",
            "savedMoney",
        ),
        firstPage = firstPageId,
    )
}
