/*
 * Three-level feedback scored 1 to 3; get returns null outside that range.
 */
package fr.evralix.model.cp

enum class CPFeedbackScore {
    bad, average, good;

    val score get() = ordinal + 1

    companion object {
        @JvmField val values = values()
        fun get(score: Int) = values.getOrNull(score - 1)

    }
}
