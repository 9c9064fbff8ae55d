/*
 * Lists post categories, with values exposed to Java as a static field.
 */
package fr.evralix.model.community

enum class CommunityPostCategory {
    general, celebration, cravings, fears, lapseRelapse, health, healthyHabits, sleep;

    companion object {
        @JvmField val values = values()
    }
}
