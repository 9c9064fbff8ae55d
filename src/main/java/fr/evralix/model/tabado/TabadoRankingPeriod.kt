/*
 * Two ranking periods, all time and current month; values shares one array.
 */
package fr.evralix.model.tabado

enum class TabadoRankingPeriod {
    allTime, currentMonth;

    companion object {
        @JvmField
        val values = enumValues<TabadoRankingPeriod>()
    }
}
