/*
 * Lists community notification kinds; values keeps one shared array.
 */
package fr.evralix.model.community

enum class CommunityNotifType {
    post, comment, expert;

    companion object {
        val values = values()
    }
}
