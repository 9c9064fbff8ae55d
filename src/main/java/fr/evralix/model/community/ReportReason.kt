/*
 * Lists report reasons; values is a Java-visible static array of them.
 */
package fr.evralix.model.community

enum class ReportReason {
    spam, abuse, selfHarm, personalData, other;

    companion object {
        @JvmField val values = values()
    }
}
