/*
 * Backs the detail screen of one personal goal. It derives display texts and button visibility
 * from the goal's status and the flow context it was opened in, and forwards save, delete,
 * complete and edit actions to the user model's editor. Saving then pushes a crossfading creation
 * animation whose callback pops the navigation stack to its root. Editing builds a form view model
 * and shows it on the tab bar navigation. Two Compose states are kept for the view to observe.
 */
package fr.evralix.android.features.personalgoals.views.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.features.personalgoals.views.PersonalGoalsFormView
import fr.evralix.android.features.personalgoals.views.PersonalGoalsFormViewModel
import fr.evralix.android.features.personalgoals.views.list.subviews.PersonalGoalCellViewModel
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Crossfade
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.android.fatalError
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.model.PersonalGoalTime

/**
 * As a data class, equals and copy use only these four constructor values; a copy gets fresh
 * Compose states, reset to false.
 */
data class PersonalGoalDetailViewModel(
    val session: UiUserSession,
    val personalGoal: PersonalGoal,
    val flowContext: PersonalGoalsFlowContext,
    val navigationManager: NavigationManager? = null,
) {
    val model: AppUserModel get() = session.model
    val sharing get() = session.sharing
    /**
     * A new cell view model is built on every access, so it always reflects the current goal and
     * context.
     */
    val cellViewModel: PersonalGoalCellViewModel get() = PersonalGoalCellViewModel(model, personalGoal, flowContext)
    /** A goal opened from the creation flow is not stored yet: it offers saving instead of editing. */
    val isNewGoal: Boolean get() = flowContext == PersonalGoalsFlowContext.creation

    /**
     * Compose state that starts false and triggers recomposition of readers when changed.
     */
    val showDeletionConfirmation: MutableState<Boolean> = mutableStateOf(false)
    val showConfettis: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The goal is stored before any navigation, so it is saved even when navigationManager is null
     * and no animation is shown.
     */
    fun save() {
        model.editor.savePersonalGoal(personalGoal)
        val navigationItem = ComposeNavigationItem {
            // A null displayName becomes an empty string.
            PersonalGoalCreationAnimationView(model.displayName ?: "") { navigationManager?.popToRoot() }
        }
        navigationItem.navigationTransition = Crossfade
        navigationManager?.navigate(navigationItem)
    }

    fun delete() {
        model.editor.deletePersonalGoal(personalGoal)
    }

    fun showEditForm(personalGoalToEdit: PersonalGoal, context: PersonalGoalsFlowContext) {
        // Only edition and moneySplitting are accepted; creation or consultation reach fatalError.
        if (context != PersonalGoalsFlowContext.edition && context != PersonalGoalsFlowContext.moneySplitting) {
            fatalError("It looks like you try to edit a personal goal in the wrong context ${context.rawValue}")
        }
        val personalGoalsFormViewModel = PersonalGoalsFormViewModel(
            personalGoalToEdit = personalGoalToEdit,
            context = context,
            session = session,
            navigationManager = navigationManager,
        )
        val navigationItem = ComposeNavigationItem {
            PersonalGoalsFormView(personalGoalsFormViewModel)
        }
        // Money splitting is pushed onto the tab bar stack, while edition is presented modally
        // over it.
        if (context == PersonalGoalsFlowContext.moneySplitting) {
            KwitTabBarNavigation.navigate(navigationItem)
        } else {
            KwitTabBarNavigation.presentModal(navigationItem)
        }
    }

    /** Splitting the saved money opens the form on its saved-money page. */
    fun splitMoney() = showEditForm(personalGoal, PersonalGoalsFlowContext.moneySplitting)

    /** Plays the confetti over the completed goal. */
    fun celebrate() {
        showConfettis.value = true
    }

    fun complete() {
        model.editor.completePersonalGoal(personalGoal)
    }

    val effortText: String get() = personalGoal.effort.localizedText
    val confidenceText: String get() = personalGoal.confidence.localizedText
    val nameText: String get() = personalGoal.name
    val noteText: String get() = personalGoal.note
    /**
     * Null unless the goal is a PersonalGoalTime.
     */
    val firstActionText: String? get() = (personalGoal as? PersonalGoalTime)?.firstAction

    /**
     * In consultation, an unlockable goal shows the celebration card and delete button, an
     * inProgress goal shows edit and delete, and a completed goal shows neither; other contexts
     * show none of them.
     */
    val shouldDisplayCelebrationCard: Boolean get() = flowContext == PersonalGoalsFlowContext.consultation && personalGoal.status == PersonalGoalStatus.unlockable
    val shouldDisplayEditButton: Boolean get() = flowContext == PersonalGoalsFlowContext.consultation && personalGoal.status == PersonalGoalStatus.inProgress
    val shouldDisplayDeleteButton: Boolean get() = flowContext == PersonalGoalsFlowContext.consultation && personalGoal.status != PersonalGoalStatus.completed
    /**
     * Same condition as isNewGoal.
     */
    val shouldDisplaySaveButton: Boolean get() = flowContext == PersonalGoalsFlowContext.creation

}
