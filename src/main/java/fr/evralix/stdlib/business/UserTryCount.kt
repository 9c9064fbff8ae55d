/*
 * Three buckets for how many tries a user has made, each with a one-based id and a localized
 * label.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized

enum class UserTryCount {
    firstTime, between1And5Times, moreThan5Times;

    val id get() = ordinal + 1

    val localizedText: String get() = when (this) {
        UserTryCount.firstTime -> R.string.onboardingStartFormTryCountFirstTime
        UserTryCount.between1And5Times -> R.string.onboardingStartFormTryCountBetween1And5Times
        UserTryCount.moreThan5Times -> R.string.onboardingStartFormTryCountMoreThan5Times
    }.localized

    companion object {
        /**
         * Id 2 gives between1And5Times; null or ids outside 1 to 3 give null.
         */
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
