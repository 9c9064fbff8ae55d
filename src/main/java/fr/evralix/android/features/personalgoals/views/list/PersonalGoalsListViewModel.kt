/*
 * Drives the personal goals list. It exposes the session's goals, opens a goal's detail in
 * consultation context, and opens the creation form, logging an analytics action before each.
 * Creation is gated: users who are not premium and already have a goal must go through the current
 * paywall first.
 */
package fr.evralix.android.features.personalgoals.views.list

import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.enums.PersonalGoalsAction
import fr.evralix.android.features.personalgoals.views.PersonalGoalsFormView
import fr.evralix.android.features.personalgoals.views.PersonalGoalsFormViewModel
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalDetailView
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalDetailViewModel
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalsFlowContext
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.model.PaywallSource
import fr.evralix.model.PersonalGoal
import fr.evralix.stdlib.extensions.launchMain

class PersonalGoalsListViewModel(val session: UiUserSession) {

    /**
     * For example, a non-premium user with no goals may add one, but once one goal exists the
     * paywall is required.
     */
    val isAddingNewMilestonesAllowed: Boolean get() = session.model.isPremium || session.model.personalGoals.isEmpty()
    val goals: List<PersonalGoal> get() = session.model.personalGoals

    fun showDetail(goal: PersonalGoal) {
        KwitAppAnalytics.instance.logPersonalGoalsAction(action = PersonalGoalsAction.detail)
        // Consultation context means the detail shows edit, delete or celebration depending on the
        // goal's status.
        val detailViewModel = PersonalGoalDetailViewModel(
            session,
            personalGoal = goal,
            flowContext = PersonalGoalsFlowContext.consultation,
            navigationManager = KwitTabBarNavigation.navigationManager,
        )
        KwitTabBarNavigation.navigate(ComposeNavigationItem {
            PersonalGoalDetailView(detailViewModel)
        })
    }

    fun showGoalCreationIfAllowed() {
        KwitAppAnalytics.instance.logPersonalGoalsAction(action = PersonalGoalsAction.addButton)
        // The gate and paywall run inside launchMain, so the form is pushed only after the paywall
        // call returns.
        launchMain {
            if (!isAddingNewMilestonesAllowed) {
                val paywallAllowed = session.showCurrentPaywall(PaywallSource.personalGoals)
                // A false paywall result ends the flow without opening the form.
                if (!paywallAllowed) return@launchMain
            }
            // No goal or context is passed, so the form falls back to its own defaults.
            val formViewModel = PersonalGoalsFormViewModel(
                session = session,
                navigationManager = KwitTabBarNavigation.navigationManager,
            )
            KwitTabBarNavigation.navigate(ComposeNavigationItem {
                PersonalGoalsFormView(formViewModel)
            })
        }
    }
}
