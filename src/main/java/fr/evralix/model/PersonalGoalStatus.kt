/*
 * The three states a goal reports through PersonalGoal.status.
 */
package fr.evralix.model

enum class PersonalGoalStatus {
    inProgress,
    unlockable,
    completed,
}
