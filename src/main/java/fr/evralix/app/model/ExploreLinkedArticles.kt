/*
 * Holds an explore component with a nullable title and text plus article ids, exposed to Java as
 * plain fields.
 */
package fr.evralix.app.model

import fr.evralix.model.explore.ExploreArticleId

data class ExploreLinkedArticles(
    @JvmField val title: String?,
    @JvmField val text: String?,
    @JvmField val articleIds: List<ExploreArticleId>
) : ExploreComponent
