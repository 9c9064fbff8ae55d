/*
 * Non-null birth year, gender, region and school; birthYear alone has no @JvmField.
 */
package fr.evralix.model.tabado

import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender

class TabadoOBData(
    val birthYear: Year,
    @JvmField val gender: Gender,
    @JvmField val region: TabadoRegion,
    @JvmField val school: TabadoSchool,
)
