/*
 * Turns a raw map into TabadoRankings for regions, schools and genders. Each category is read once
 * per TabadoRankingPeriod, at the path category/period name. Within a node, keys are ordered by
 * their numeric value and ranked by that order. The result is computed once, on first access.
 */
package fr.evralix.model.tabado

import fr.evralix.model.fir.KwitFirMap
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.structures.FullEnumMap

class FirTabadoRankings(underlying: Map<String, Any?>) : KwitFirMap(underlying) {
    val rankings: TabadoRankings by lazy {
        TabadoRankings(
            region = readCategoryRanking("regions") { TabadoRegionId(it) },
            school = readCategoryRanking("schools") { TabadoSchoolId(it) },
            gender = readCategoryRanking("genders") { Gender.valueOf(it) }
        )
    }

    private fun <T> readCategoryRanking(name: String, makeId: (String) -> T): FullEnumMap<TabadoRankingPeriod, Map<T, TabadoRank>> {
        val values = TabadoRankingPeriod.values
        // Slot i holds the data for values[i], so FullEnumMap receives both arrays in the same
        // order.
        val maps = Array<Map<T, TabadoRank>>(values.size) { i ->
            val period = values[i]
            // A missing category or period node gives an empty map for that period.
            readRankingNode(getMap(name)?.getMap(period.name), makeId)
        }
        return FullEnumMap(values, maps)
    }

    // Highest value first; ranks start at 1
    private fun <T> readRankingNode(node: KwitFirMap?, makeId: (String) -> T): Map<T, TabadoRank> {
        // Returns an empty map for a missing node.
        if (node == null) return emptyMap()
        return node.keys.toList()
            .sortedByDescending { node.getLong(it) }
            .mapIndexed { index, key -> makeId(key) to TabadoRank(node.getLong(key)!!.toInt(), index + 1) }
            .toMap()
    }
}
