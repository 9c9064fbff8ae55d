/*
 * Suspends while the profile view asks its nav to go back one step.
 */
package fr.evralix.android.features.profile.views

internal suspend fun ProfileView.goBackFromProfile() {
    nav.goBack()
}
