package fr.evralix.app.model

enum class ExploreArticleReadStatus {
    /**
     * The trailing underscore is needed because continue is a Kotlin keyword.
     */
    start, continue_, readAgain;

    companion object {
        // Cached copy of all entries
        @JvmField val values = values()
    }
}
