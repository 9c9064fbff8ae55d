/*
 * Decodes a raw map of dated entries into programs keyed by Instant, building each entry only when
 * programs is first read.
 */
package fr.evralix.model.fir

import fr.evralix.stdlib.Instant

class FirPrograms(private val map: Map<String, Any?>) : KwitFirMapAccessors {
    companion object {
        const val CURRENT_VERSION = "v2.0"
    }
    val programs: Map<Instant, FirPProgram> by lazy {
        map.mapNotNullSafe { date, pair ->
            Instant(parseEpochOrDate(date)) to FirPProgram(pair.asFirMap!!)
        }.toMap()
    }
}
