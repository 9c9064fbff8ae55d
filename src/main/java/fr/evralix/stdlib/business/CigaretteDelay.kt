/*
 * Four time spans before the first cigarette, each with a one-based id and a localized label.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized

enum class CigaretteDelay {
    upTo5Minutes, between6And30Minutes, between31And60Minutes, moreThan1Hour;

    /**
     * Follows declaration order, so reordering entries changes every id.
     */
    val id get() = ordinal + 1

    val localizedText: String get() = when (this) {
        CigaretteDelay.upTo5Minutes -> R.string.userFirstCigaretteUpTo5Minutes
        CigaretteDelay.between6And30Minutes -> R.string.userFirstCigaretteBetween6And30Minutes
        CigaretteDelay.between31And60Minutes -> R.string.userFirstCigaretteBetween31And60Minutes
        CigaretteDelay.moreThan1Hour -> R.string.userFirstCigaretteMoreThan1Hour
    }.localized

    companion object {
        /**
         * Inverse of id: 1 gives upTo5Minutes, while null, 0 or 5 give null.
         */
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
