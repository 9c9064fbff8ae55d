/*
 * Reads session metadata from a raw map on each access rather than caching it.
 */
package fr.evralix.model.fir

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.UUID

open class FirSession(open var date: Instant, private val map: Map<String, Any?>) : KwitFirMapAccessors {
    open val appVersion: String? get() = map.getString("appVersion")
    open val deviceModel: String? get() = map.getString("deviceModel")
    /**
     * A missing deviceID key yields null before any parsing.
     */
    open val deviceId: UUID? get() = map.getString("deviceID")?.let(UUID.Companion::parse)
}
