/*
 * Wraps the shared explore document and exposes lazily built keyword, author, category and article
 * lookups. Each map is built on first access from raw entries. Entries whose casts fail or whose
 * required fields are missing are dropped instead of failing the whole map. getPublishedArticles
 * joins subcategories and articles, keeping only known summaries that pass isPublished.
 */
package fr.evralix.app.model

import fr.evralix.stdlib.datatypes.LanguageCode
import android.net.Uri
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreAuthor
import fr.evralix.model.explore.ExploreAuthorId
import fr.evralix.model.explore.ExploreKeyword
import fr.evralix.model.explore.ExploreKeywordId
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS
import fr.evralix.stdlib.firebase.FirObj

/**
 * Needed for the unchecked casts of raw entry values to typed FirObj.
 */
@Suppress("UNCHECKED_CAST")

class ExploreCommon(fir: FirObj<ExploreCommonFS>) {
	// Keywords
	val keywords: Map<ExploreKeywordId, ExploreKeyword> by lazy {
		// runCatching turns a failed cast or missing header or content into a skipped keyword.
		fir[ExploreCommonFS.keywords]?.entries?.mapNotNull { entry ->
			runCatching {
				val id = entry.key as ExploreKeywordId
				val keyword = (entry.value as FirObj<ExploreCommonFS.KeywordFS>).toObj(id)
				id to keyword
			}.getOrNull()
		}?.toMap() ?: emptyMap()
	}
	
	// List of Categories and subcategories
	val categories: List<ExploreCategory> by lazy {
		fir[ExploreCommonFS.categories]?.mapNotNull { it?.let { ExploreCategory(it, this) } } ?: emptyList()
	}
	val subcategories: Map<ExploreSubcategoryId, ExploreSubcategory> by lazy {
		// associateBy keeps the last subcategory when two share an id.
		categories.flatMap { it.subcategories }.associateBy { it.id }
	}
	
	// Authors
	val authors: Map<ExploreAuthorId, ExploreAuthor> by lazy {
		fir[ExploreCommonFS.authors]?.entries?.mapNotNull { entry ->
			 runCatching {
				val id = entry.key as ExploreAuthorId
				val author = (entry.value as FirObj<ExploreCommonFS.AuthorFS>).toObj(id)
				id to author
			}.getOrNull()
		}?.toMap() ?: emptyMap()
	}
	
	// Articles
	val articles: Map<ExploreArticleId, ExploreArticleSummary> by lazy {
		fir[ExploreCommonFS.articles]?.entries?.mapNotNull { entry ->
			runCatching {
				val fir = (entry.value as FirObj<ExploreCommonFS.ArticleSummaryFS>)
				val id = entry.key as ExploreArticleId
				id to ExploreArticleSummary(id, fir)
			}.getOrNull()
		}?.toMap() ?: emptyMap()
	}
	/**
	 * Order follows the subcategory's articleIds. Unknown ids and unpublished summaries are
	 * omitted, and an unknown subcategory gives an empty list.
	 */
	fun getPublishedArticles(subcat: ExploreSubcategoryId): List<ExploreArticleSummary> =
		(subcategories[subcat]?.articleIds ?: emptyList()).mapNotNull {
			articles[it]?.takeIf { it.isPublished }
		}
}

private fun FirObj<ExploreCommonFS.KeywordFS>.toObj(id: ExploreKeywordId): ExploreKeyword {
	val header: String = this[ExploreCommonFS.KeywordFS.header]!!
	val content: String = this[ExploreCommonFS.KeywordFS.content]!!
	return ExploreKeyword(id,header,content)
}

private fun FirObj<ExploreCommonFS.AuthorFS>.toObj(id: ExploreAuthorId): ExploreAuthor {
	val name: String = this[ExploreCommonFS.AuthorFS.name]!!
	val bio: String = this[ExploreCommonFS.AuthorFS.bio]!!
	// img and link are optional; link is parsed only when present.
	val img: String? = this[ExploreCommonFS.AuthorFS.img]
	val link: Uri? = this[ExploreCommonFS.AuthorFS.link]?.let(Uri::parse)
	// A missing languages list becomes empty, and null entries are removed.
	val languages: List<LanguageCode> = (this[ExploreCommonFS.AuthorFS.languages] ?: emptyList()).filterNotNull()
	return ExploreAuthor(id, name, bio, img, link, languages)
}
