/*
 * Gender choices with one-based ids, localized labels and lookup from an id.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized

enum class Gender {
    woman, man, nonBinary, other;

    val id get() = ordinal + 1

    val localizedText: String get() = when (this) {
        Gender.woman -> R.string.userGenderWoman
        Gender.man -> R.string.userGenderMan
        Gender.nonBinary -> R.string.userGenderNonBinary
        Gender.other -> R.string.userGenderOther
    }.localized

    companion object {
        /**
         * Maps ids 1 to 4 back to an entry, so 2 gives man; null or out-of-range ids give null
         * instead of throwing.
         */
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
