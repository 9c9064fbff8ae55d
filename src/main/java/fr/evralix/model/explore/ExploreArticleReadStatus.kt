/*
 * Lists the three read states an explore article can be in, with values caching the entries.
 */
package fr.evralix.model.explore

enum class ExploreArticleReadStatus { start, continue_, readAgain;

    companion object {
        @JvmField val values = values()
    }
}
