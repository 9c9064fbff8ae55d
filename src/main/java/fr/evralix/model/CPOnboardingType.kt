/*
 * Defines the onboarding kinds as plain enum constants.
 */
package fr.evralix.model

enum class CPOnboardingType {
    cravingLight,
    plusButtonTips
}
