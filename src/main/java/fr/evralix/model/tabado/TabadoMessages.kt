/*
 * Tabado messages keyed by gender, school id and region id, plus a tabado set with no key.
 */
package fr.evralix.model.tabado

import fr.evralix.stdlib.business.Gender

data class TabadoMessages(
    @JvmField val genders: Map<Gender, Set<TabadoMessage>>,
    @JvmField val schools: Map<TabadoSchoolId, Set<TabadoMessage>>,
    @JvmField val regions: Map<TabadoRegionId, Set<TabadoMessage>>,
    @JvmField val tabado: Set<TabadoMessage>,
)
