/*
 * Holds the editable state of a personal goal form and builds the pager that walks through the
 * form's pages. Each field is seeded from the goal being edited, or from a blank default when
 * there is none. The flow context picks which page opens first.
 */
package fr.evralix.android.features.personalgoals.views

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

class PersonalGoalsFormViewModel(
    val personalGoalToEdit: PersonalGoal? = null,
    val context: PersonalGoalsFlowContext = PersonalGoalsFlowContext.creation,
    val session: UiUserSession,
    val navigationManager: NavigationManager?,
) {
    /**
     * setOfNotNull gives an empty set when there is no goal, so nothing starts selected.
     */
    val pendingGoalType = mutableStateOf<Set<Int>>(setOfNotNull(personalGoalToEdit?.type?.id))
    val pendingName = mutableStateOf<String>(personalGoalToEdit?.name ?: "")
    val pendingIcon = mutableStateOf<Set<Int>>(setOfNotNull(personalGoalToEdit?.icon?.id))
    val pendingEffort = mutableStateOf<Set<Int>>(setOfNotNull(personalGoalToEdit?.effort?.level))
    val pendingConfidence = mutableStateOf<Set<Int>>(setOfNotNull(personalGoalToEdit?.confidence?.level))
    val pendingNote = mutableStateOf(personalGoalToEdit?.note ?: "")
    /**
     * Budget is read only from money goals, so other goals or no goal leave the value null.
     */
    val pendingBudget = mutableStateOf(MutableMoney(value = (personalGoalToEdit as? PersonalGoalMoney)?.budget?.toDouble()))
    /**
     * Saved money is left empty when splitting money, and a stored 0 is also shown as empty rather
     * than 0.0.
     */
    val pendingSavedMoney = MutableMoney(value = (personalGoalToEdit as? PersonalGoalMoney)?.takeIf { context != PersonalGoalsFlowContext.moneySplitting }?.savedMoney?.takeIf { it != 0 }?.toDouble())
    /**
     * Time goals keep their date, while any other case defaults to now.
     */
    val pendingDate = mutableStateOf((personalGoalToEdit as? PersonalGoalTime)?.date ?: Instant.now())
    val pendingFirstAction = mutableStateOf((personalGoalToEdit as? PersonalGoalTime)?.firstAction ?: "")

    /**
     * Creation starts at the type choice, consultation and edition skip ahead to the name, and
     * money splitting jumps straight to the saved money page.
     */
    val firstPageId = when (context) {
        PersonalGoalsFlowContext.creation -> "type"
        PersonalGoalsFlowContext.consultation, PersonalGoalsFlowContext.edition -> "name"
        PersonalGoalsFlowContext.moneySplitting -> "savedMoney"
    }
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
