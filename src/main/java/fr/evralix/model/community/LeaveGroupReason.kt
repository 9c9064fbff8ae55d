/*
 * Lists reasons for leaving a group; values caches them as one array.
 */
package fr.evralix.model.community

enum class LeaveGroupReason {
    dislike, useless, unsafe, spam, userDeleted, other;

    companion object {
        val values = values()
    }
}
