/*
 * Lists five statistic kinds, with all entries cached once in an array.
 */
package fr.evralix.model

enum class Statistic {
    energy,
    resisted,
    smoked,
    nicotine,
    dailyCheckin;

    companion object {
        @JvmField
        val values: Array<Statistic> = values()
    }
}
