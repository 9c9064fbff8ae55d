/*
 * Eight worries a user may pick, each with a one-based id from declaration order and a localized
 * label; the companion turns an id back into an entry.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized

enum class UserConcern {
    weightGain, strongCravings, beStressed, beDepressed, looseFocus, withdrawalSymptoms, socialMoments, failure;

    /**
     * Runs from 1 to 8 and shifts if entries are inserted or reordered.
     */
    val id get() = ordinal + 1

    val localizedText: String get() = when (this) {
        UserConcern.weightGain -> R.string.onboardingStartFormConcernsWeightGain
        UserConcern.strongCravings -> R.string.onboardingStartFormConcernsStrongCravings
        UserConcern.beStressed -> R.string.onboardingStartFormConcernsBeStressed
        UserConcern.beDepressed -> R.string.onboardingStartFormConcernsBeDepressed
        UserConcern.looseFocus -> R.string.onboardingStartFormConcernsLooseFocus
        UserConcern.withdrawalSymptoms -> R.string.onboardingStartFormConcernsWithdrawalSymptoms
        UserConcern.socialMoments -> R.string.onboardingStartFormConcernsSocialMoments
        UserConcern.failure -> R.string.onboardingStartFormConcernsFailure
    }.localized

    companion object {
        /**
         * Id 8 gives failure, while null, 0 or 9 give null rather than throwing.
         */
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
