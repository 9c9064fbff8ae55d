/*
 * Tells the avatar progress view whether it sits in the navigation bar or on the profile page.
 */
package fr.evralix.android.features.profile.views.subviews

enum class ProfileAvatarProgressViewContext {
    navigationBar, profilePage
}
