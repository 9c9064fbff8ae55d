package fr.evralix.android.features.profile.views.avatarbuilder.subviews

/**
 * One choice of the avatar builder: an avatar or accessory file name, or a background color, by [type].
 */
data class AvatarBuilderSelectableItem(val type: AvatarBuilderSelectableItemType, val value: String)
