/*
 * Exposes an article's nullable first-open instant, read instant and integer rating.
 */
package fr.evralix.model.explore

import fr.evralix.stdlib.Instant

interface ExploreArticleUserData {
    val firstOpenDate: Instant?
    val readDate: Instant?
    val rating: Int?
}
