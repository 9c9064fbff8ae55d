package fr.evralix.model.explore

object Explore {
    /**
     * Any fr or en locale name passes by prefix, but Portuguese passes only as exactly pt_PT, so
     * pt_BR fails.
     */
    fun isSupportedFor(localeName: String): Boolean
            = localeName.startsWith("fr") || localeName.startsWith("en") || localeName=="pt_PT"
}
