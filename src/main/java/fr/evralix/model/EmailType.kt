/*
 * Email kinds a consent can cover; marketing is the only one.
 */
package fr.evralix.model

enum class EmailType {
    marketing;

    companion object {
        @JvmField
        val values = values()
    }
}
