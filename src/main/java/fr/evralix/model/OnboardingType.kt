/*
 * Lists onboarding kinds, some with version suffixes; the enum names are the identifiers, so
 * renaming one changes its name().
 */
package fr.evralix.model

enum class OnboardingType {
	breathingExercise,
	breathingExerciseDuringCraving,
	dailyCheckin,
	dailyCheckin_v2,
	maintenancePresentation_v1,
	plusScreen,
	statistics,
	shakePhone,
	shakePhoneAfterCraving,
	communityPresentation,
	dailyAffirmationPresentation,
	trophies,
	medipro,
	whatsNew,
}
