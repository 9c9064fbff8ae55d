/*
 * Two modes of the onboarding form; restart changes its opening page.
 */
package fr.evralix.android.features.startonboarding.views

enum class StartOnboardingFormViewContext {
    start,
    restart,
}
