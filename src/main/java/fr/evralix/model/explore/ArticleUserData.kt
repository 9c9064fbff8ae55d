/*
 * Holds a user's rating and open and read dates for an article, and derives its read status.
 */
package fr.evralix.model.explore

import fr.evralix.stdlib.Instant

data class ArticleUserData(
	var rating: Int?,
	var firstOpenDate: Instant?,
	var readDate: Instant?,
) {
	/**
	 * A read date wins over a first-open date.
	 */
	val status: ExploreArticleReadStatus get() =
		when {
			readDate != null -> ExploreArticleReadStatus.readAgain
			firstOpenDate != null -> ExploreArticleReadStatus.continue_
			else -> ExploreArticleReadStatus.start
		}
}
