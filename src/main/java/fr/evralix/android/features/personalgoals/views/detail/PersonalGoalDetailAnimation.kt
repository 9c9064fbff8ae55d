/*
 * Feeds the personal goal's xp to XpGainedPage's personal-goal animation, suspending until that
 * call returns.
 */
package fr.evralix.android.features.personalgoals.views.detail

import fr.evralix.app.ui.screens.main.dashboard.XpGainedPage

suspend fun animatePersonalGoalXp(
    xpGainedPage: XpGainedPage,
    viewModel: PersonalGoalDetailViewModel,
) {
    xpGainedPage.animateAndWaitForCloseForPersonalGoals(viewModel.personalGoal.xp)
}
