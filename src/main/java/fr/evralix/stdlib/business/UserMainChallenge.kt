/*
 * Five main challenges a user may name, with one-based ids, localized labels and an id lookup that
 * tolerates null or unknown ids.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized

enum class UserMainChallenge {
    lackOfSelfConfidence, negativeLifeEvents, positiveLifeEvents, lackOfSupport, socialPressure;

    /**
     * Declaration order fixes the ids at 1 to 5.
     */
    val id get() = ordinal + 1

    val localizedText: String get() = when (this) {
        UserMainChallenge.lackOfSelfConfidence -> R.string.onboardingStartFormMainChallengeLackOfSelfConfidence
        UserMainChallenge.negativeLifeEvents -> R.string.onboardingStartFormMainChallengeNegativeLifeEvents
        UserMainChallenge.positiveLifeEvents -> R.string.onboardingStartFormMainChallengePositiveLifeEvents
        UserMainChallenge.lackOfSupport -> R.string.onboardingStartFormMainChallengeLackOfSupport
        UserMainChallenge.socialPressure -> R.string.onboardingStartFormMainChallengeSocialPressure
    }.localized

    companion object {
        /**
         * Id 4 gives lackOfSupport; null or any id outside 1 to 5 gives null.
         */
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
