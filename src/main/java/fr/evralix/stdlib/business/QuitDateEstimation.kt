/*
 * Answers about when quitting happens, each with a one-based id derived from its ordinal, a
 * localized label and a lookup from an id.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized

enum class QuitDateEstimation {
    now, soon, already, dontKnow;

    val id get() = ordinal + 1

    val localizedText: String get() = when (this) {
        QuitDateEstimation.now -> R.string.inputQuitDateEstimationNow
        QuitDateEstimation.soon -> R.string.inputQuitDateEstimationSoon
        QuitDateEstimation.already -> R.string.inputQuitDateEstimationAlready
        QuitDateEstimation.dontKnow -> R.string.inputQuitDateEstimationDontKnow
    }.localized

    companion object {
        /**
         * Subtracts one to index entries, so 3 gives already; null or ids outside 1 to 4 give
         * null.
         */
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
