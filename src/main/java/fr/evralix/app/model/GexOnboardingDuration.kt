/*
 * Enumerates two onboarding duration options, short_ and long_.
 */
package fr.evralix.app.model

enum class GexOnboardingDuration {
    short_, long_
}
