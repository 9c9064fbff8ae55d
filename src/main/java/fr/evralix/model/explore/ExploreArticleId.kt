/*
 * Wraps an Explore article id string, with an adapter converting to and from the raw string.
 */
package fr.evralix.model.explore

import fr.evralix.stdlib.Adapter

@JvmInline value class ExploreArticleId(val asString: String) {
    companion object {
        val stringAdapter = Adapter.of(ExploreArticleId::asString, ::ExploreArticleId)
    }
}
