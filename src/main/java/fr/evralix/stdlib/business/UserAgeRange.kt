/*
 * Buckets ages into six contiguous ranges with one-based ids and localized labels, and picks a
 * bucket from an age or from a birth year.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.Year

enum class UserAgeRange(val range: IntRange) {
    under18(0 .. 17),
    between18And24(18 .. 24),
    between25And34(25 .. 34),
    between35And49(35 .. 49),
    between50And64(50 .. 64),
    over65(65 .. Int.MAX_VALUE);

    val id get() = ordinal + 1

    val localizedText: String get() = when (this) {
        UserAgeRange.under18 -> R.string.userAgeRangeUnder18
        UserAgeRange.between18And24 -> R.string.userAgeRangeBetween18And24
        UserAgeRange.between25And34 -> R.string.userAgeRangeBetween25And34
        UserAgeRange.between35And49 -> R.string.userAgeRangeBetween35And49
        UserAgeRange.between50And64 -> R.string.userAgeRangeBetween50And64
        UserAgeRange.over65 -> R.string.userAgeRangeOver65
    }.localized

    companion object {
        // Ages outside every range fall back to the youngest range
        fun ofAge(age: Int) = entries.firstOrNull { age in it.range } ?: under18
        /**
         * Age is just thisYear minus birthYear, ignoring month and day, so a person can land one
         * range high; a birth year after thisYear gives a negative age, which ofAge maps to
         * under18.
         */
        fun ofBirthYear(birthYear: Year, thisYear: Year = LocalDateTime.now().year) = ofAge(thisYear.asInt - birthYear.asInt)
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
