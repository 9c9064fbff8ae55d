/*
 * Reads typed component fields from a raw map on each property access.
 */
package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreComponentType
import fr.evralix.model.explore.ExploreTextStyle

class FirExploreComponent(val map: Map<String, Any?>) : KwitFirMapAccessors {
    val type get() = map.getEnum("type", ExploreComponentType.values())!!
    /**
     * Only style may be null; the others throw when their getter yields null.
     */
    val style get() = map.getEnum("style", ExploreTextStyle.values())
    val value get() = map.getString("value")!!
}
