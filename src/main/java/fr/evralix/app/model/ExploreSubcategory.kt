/*
 * Reads a subcategory's fields from a FirObj once at construction and keeps a link to its parent
 * category.
 */
package fr.evralix.app.model

import fr.evralix.app.ui.themes.colors
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.SubcategoryFS
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.firebase.FirObj

class ExploreSubcategory(fir: FirObj<SubcategoryFS>, @JvmField val category: ExploreCategory) {
    /**
     * Construction throws if id, color, title, desc or img is absent, because each of them uses
     * !!.
     */
    val id: ExploreSubcategoryId = fir[SubcategoryFS.id]!!
    @JvmField val colors: KwitPalette.Colors = fir[SubcategoryFS.color]!!.colors
    @JvmField val title: String = fir[SubcategoryFS.title]!!
    @JvmField val description: String = fir[SubcategoryFS.desc]!!
    @JvmField val image: String = fir[SubcategoryFS.img]!!
    /**
     * Absent content gives an empty list, and null entries are dropped.
     */
    val articleIds: List<ExploreArticleId> = (fir[SubcategoryFS.content] ?: emptyList()).filterNotNull()
}
