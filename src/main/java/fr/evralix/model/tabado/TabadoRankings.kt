/*
 * Groups tabado ranks by region, school and gender, each map split per ranking period, and lets
 * callers pick one grouping by criterion.
 */
package fr.evralix.model.tabado

import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.structures.FullEnumMap

data class TabadoRankings(
	@JvmField val region: FullEnumMap<TabadoRankingPeriod, Map<TabadoRegionId, TabadoRank>>,
	@JvmField val school: FullEnumMap<TabadoRankingPeriod, Map<TabadoSchoolId, TabadoRank>>,
	@JvmField val gender: FullEnumMap<TabadoRankingPeriod, Map<Gender, TabadoRank>>,
) {
	/**
	 * The star-projected key lets the three differently keyed maps share one return type.
	 */
	operator fun get(criterion: TabadoCriterion): FullEnumMap<TabadoRankingPeriod, out Map<*, TabadoRank>> = when (criterion) {
		TabadoCriterion.region -> region
		TabadoCriterion.school -> school
		TabadoCriterion.gender -> gender
	}
}
