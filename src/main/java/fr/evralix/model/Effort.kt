package fr.evralix.model

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized

enum class Effort(
    val localizedTextId: Int
) {
    noEffort(R.string.effortNoEffort),
    littleEffort(R.string.effortLittleEffort),
    someEffort(R.string.effortSomeEffort),
    significantEffort(R.string.effortSignificantEffort),

    hugeEffort(R.string.effortHugeEffort);

    companion object {
        /** Maps a 1-based level to its effort, or null when out of range. */
        fun invoke(index: Int?) = index?.let { entries.getOrNull(index - 1) }
    }

    /**
     * Looked up on every access rather than stored.
     */
    val localizedText: String get() = getLocalized(localizedTextId)

    /**
     * Inverse of invoke: noEffort is level 1 and hugeEffort is level 5.
     */
    val level get() = ordinal + 1
}
