/*
 * Logs a personalGoal diary action, then opens the goal's detail through a new
 * PersonalGoalsListViewModel built on the tab's session.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.android.features.personalgoals.views.list.PersonalGoalsListViewModel
import fr.evralix.app.KwitAppAnalytics

suspend inline fun DiaryTab.showPersonalGoalFromDiary(goal: DiaryTab.PersonalGoalFinishedBlock) {
    KwitAppAnalytics.getInstance().logDiaryAction("personalGoal")
    PersonalGoalsListViewModel(session).showDetail(goal.goal)
}
