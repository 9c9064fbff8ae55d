/*
 * Article detail variant whose data-class equality and copy cover authors, reviewers, sources,
 * title and components.
 */
package fr.evralix.app.model

import fr.evralix.model.explore.ExploreAuthorId

data class ComponentArticleDetail(val authors: List<ExploreAuthorId>, val reviewers: List<ExploreAuthorId>, val sources: List<String>, val title: String, val components: List<ExploreComponent>) : ArticleDetail()
