/*
 * Lists the screens that captureScene knows how to show, one case each.
 */
package fr.evralix.app.ui.screens.main.settings

enum class RobotScene {
	dashboard, healthGoal, craving, explore, breathingExercise, dailyAffirmation,
	motivationCard, cravingToolkit, dailyCheckin, diary, configureSubstitutes
}
