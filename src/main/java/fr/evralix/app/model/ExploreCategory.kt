/*
 * Builds an explore category from a stored object, keeping the shared ExploreCommon for lookups.
 */
package fr.evralix.app.model

import fr.evralix.model.explore.ExploreCategoryId
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.CategoryFS
import fr.evralix.stdlib.firebase.FirObj

class ExploreCategory(
	fir: FirObj<CategoryFS>,
	@JvmField val common: ExploreCommon,
) {
	val id: ExploreCategoryId = fir[ExploreCommonFS.CategoryFS.id]!!
	val title: String = fir[ExploreCommonFS.CategoryFS.title]!!
	/**
	 * Built on first access; null entries are skipped and a missing list yields empty. Each
	 * subcategory receives this category.
	 */
	val subcategories: List<ExploreSubcategory> by lazy { fir[CategoryFS.content]?.mapNotNull { it?.let { ExploreSubcategory(it, this) } } ?: emptyList() }
}
