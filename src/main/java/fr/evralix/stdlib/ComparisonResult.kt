package fr.evralix.stdlib

/** Specifies the result of a comparison between two objects. */
enum class ComparisonResult {
    greaterThan,
    equalTo,
    lowerThan;

    companion object {
        /**
         * Cached once, since values() allocates a new array on each call.
         */
        @JvmField val values = ComparisonResult.values()
    }
}

/** How this compares to [other]. */
fun <T : Comparable<T>> T.comparingTo(other: T): ComparisonResult = compareTo(other).let {
    when {
        it > 0 -> ComparisonResult.greaterThan
        it < 0 -> ComparisonResult.lowerThan
        else -> ComparisonResult.equalTo
    }
}
