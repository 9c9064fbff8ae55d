/*
 * Lists the image categories, whose names double as storage folder names in imageURL.
 */
package fr.evralix.android.features.profile.model

enum class AvatarDataSource {
    avatars, colors, accessories
}
