/*
 * Enumerates reasons with 1-based indexes: get(1) is health, and get(0) or get(6) is null.
 */
package fr.evralix.model.cp

enum class CPLifeChangeReason {
    health,
    family,
    wellbeing,
    savings,
    child,
    ;
    val index get() = ordinal + 1
    companion object {
        @JvmField val values = values()
        fun get(index: Int) = values.getOrNull(index - 1)
    }
}
