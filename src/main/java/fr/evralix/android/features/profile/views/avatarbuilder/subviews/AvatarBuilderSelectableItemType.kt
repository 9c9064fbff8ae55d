/*
 * Names the three kinds of value an avatar builder item can carry.
 */
package fr.evralix.android.features.profile.views.avatarbuilder.subviews

enum class AvatarBuilderSelectableItemType {
    avatar,
    backgroundColor,
    accessory
}
