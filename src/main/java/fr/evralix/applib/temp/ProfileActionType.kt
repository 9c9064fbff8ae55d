/*
 * Kinds of profile action sent to analytics; openSettings reports settings.
 */
package fr.evralix.applib.temp

enum class ProfileActionType {
    settings,
    avatar,
    complete,
}
