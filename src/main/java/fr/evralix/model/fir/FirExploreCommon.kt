/*
 * Wraps a raw map of shared explore data, building the keyword table and the category list once,
 * on first use.
 */
package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreKeyword
import fr.evralix.model.explore.ExploreKeywordId

class FirExploreCommon(val map: Map<String, Any?>) : KwitFirMapAccessors {
    val keywords: Map<ExploreKeywordId, ExploreKeyword> by lazy {
        // A missing keywords map gives an empty map; duplicate ids keep the last entry.
        map.getMap("keywords")?.mapNotNull { (k, v) ->
            // Malformed keyword entries are skipped
            try {
                val id = ExploreKeywordId(k)
                val d = v.asFirMap()!!
                ExploreKeyword(id, header = d.getString("header")!!, content = d.getString("content")!!)
            } catch (e: Exception) {
                null
            }
        }?.associateBy { it.id } ?: mapOf()
    }

    /**
     * Unlike keywords, a missing list or a non-map entry throws here.
     */
    val categories: List<FirExploreCategory> by lazy { map.getList("list")!!.map { it.asFirMap()!!.let(::FirExploreCategory) } }
}
