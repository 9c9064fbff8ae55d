/*
 * Lists moderation report states; values holds one cached array of them.
 */
package fr.evralix.model.community

enum class ModerationReportStatus {
    open, closed, rejected;

    companion object {
        val values = values()
    }
}
