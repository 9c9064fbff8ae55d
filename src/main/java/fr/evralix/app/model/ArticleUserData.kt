/*
 * Holds a user's rating and first-open and read instants for an explore article, copyable from a
 * FirExploreArticleUserData, and derives a read status from them.
 */
package fr.evralix.app.model

import fr.evralix.model.explore.ExploreArticleUserData
import fr.evralix.model.fir.FirExploreArticleUserData
import fr.evralix.stdlib.Instant

data class ArticleUserData(
    override var rating: Int?,
    override var firstOpenDate: Instant?,
    override var readDate: Instant?
) : ExploreArticleUserData {
    constructor(fir: FirExploreArticleUserData) : this(fir.rating, fir.firstOpenDate, fir.readDate)

    val status: ExploreArticleReadStatus
        get() = when {
            readDate != null -> ExploreArticleReadStatus.readAgain
            firstOpenDate != null -> ExploreArticleReadStatus.continue_
            else -> ExploreArticleReadStatus.start
        }
}
