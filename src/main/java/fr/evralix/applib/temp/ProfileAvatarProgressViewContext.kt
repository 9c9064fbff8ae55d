/*
 * Marks where an avatar progress view is shown: navigation bar or profile page.
 */
package fr.evralix.applib.temp

enum class ProfileAvatarProgressViewContext {
    navigationBar,
    profilePage,
}
