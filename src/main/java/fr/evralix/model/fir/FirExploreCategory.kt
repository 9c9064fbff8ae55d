/*
 * Wraps a raw map as an explore category; id and title are reread on every access.
 */
package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreCategoryId

class FirExploreCategory(val map: Map<String, Any?>) : KwitFirMapAccessors {
    /**
     * Subcategories are built one by one when first read; a missing list throws.
     */
    internal val content: List<Lazy<FirExploreSubcategory>> by lazy { map.getList("content")!!.map { lazy { FirExploreSubcategory(it.asFirMap()!!) } } }
    val id: ExploreCategoryId get() = ExploreCategoryId(map.getString("id")!!)
    val title: String get() = map.getString("title")!!
}
