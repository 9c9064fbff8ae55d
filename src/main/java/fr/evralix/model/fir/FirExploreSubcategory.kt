/*
 * Reads a subcategory from a raw map through getters that look up their key again on every access,
 * while content is built once.
 */
package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreColor
import fr.evralix.model.explore.ExploreSubcategoryId

internal class FirExploreSubcategory(@JvmField val map: Map<String, Any?>) : KwitFirMapAccessors {
    val color: ExploreColor get() = map.getColor()
    /**
     * These getters throw NullPointerException when getString returns null, for example when the
     * key is missing.
     */
    val description: String get() = map.getString("desc")!!
    val image: String get() = map.getString("img")!!
    val id: ExploreSubcategoryId get() = ExploreSubcategoryId(map.getString("id")!!)
    val title: String get() = map.getString("title")!!
    // Each summary is parsed only when first accessed
    val content: List<Lazy<FirExploreArticleSummary>> by lazy { map.getList("content")!!.map { lazy { FirExploreArticleSummary(it.asFirMap!!) } } }
}
