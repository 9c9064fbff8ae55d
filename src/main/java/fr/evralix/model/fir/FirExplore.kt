/*
 * Reads a map's "color" entry as an ExploreColor, using unknown whenever the lookup or conversion
 * yields null.
 */
package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreColor
import fr.evralix.stdlib.fir.FirMapAccessors
import fr.evralix.stdlib.getString

internal fun Map<String, Any?>.getColor(): ExploreColor =
    getString("color")?.let { with(FirMapAccessors) { it.asFirEnum(ExploreColor.values) } } ?: ExploreColor.unknown
