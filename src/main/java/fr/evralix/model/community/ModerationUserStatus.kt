/*
 * Lists the two moderation states for a user, cached in values.
 */
package fr.evralix.model.community

enum class ModerationUserStatus {
    open, closed;

    companion object {
        val values = values()
    }
}
