package fr.evralix.model.cp

enum class SkipCPReason {
    readyToStop,
    notAdapted,
    dontGetWhatItIs,
    dontGetItsPurpose,
    dontLikeActivities,
    notConcrete,
    other,
    ;
    companion object {
        /**
         * Caching values() avoids building a new array on each access.
         */
        @JvmField val values = values()
    }
}
