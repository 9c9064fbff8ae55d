/*
 * Dashboard statistics, each flagged premium-only or not; life and timeSaved are premium-only.
 */
package fr.evralix.model

enum class DashboardStatisticType(val premiumOnly: Boolean) {
    time(false),
    money(false),
    cigarette(false),

    life(true),
    timeSaved(true);

    companion object {
        @JvmField
        val values = values()
    }
}
