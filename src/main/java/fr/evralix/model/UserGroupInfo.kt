/*
 * Holds the display name and avatar details for a user group, all optional.
 */
package fr.evralix.model

data class UserGroupInfo(
    @JvmField val displayName: String?,
    @JvmField val avatar: String?,
    @JvmField val avatarBg: String?
)
