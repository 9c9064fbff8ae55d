/*
 * Describes five onboarding cards, each with a localized primary text, a localized secondary text
 * and a drawable; unlike the sibling enums it has no id and no lookup from an id. Each property is
 * an exhaustive when over the entries, so adding an entry fails to compile until all three
 * mappings cover it.
 */
package fr.evralix.stdlib.business

import fr.evralix.android.R
import fr.evralix.android.extensions.localized

enum class UserConcernTransition {
    emotion, cravingTools, community, coach, benevolant;

    /**
     * Re-resolved through localized on every read; nothing is cached in the enum.
     */
    val cardPrimaryText: String get() = when (this) {
        UserConcernTransition.emotion -> R.string.onboardingStartFormConcernsTransitionEmotionCardPrimaryText
        UserConcernTransition.cravingTools -> R.string.onboardingStartFormConcernsTransitionCravingToolsCardPrimaryText
        UserConcernTransition.community -> R.string.onboardingStartFormConcernsTransitionCommunityCardPrimaryText
        UserConcernTransition.coach -> R.string.onboardingStartFormConcernsTransitionCoachCardPrimaryText
        UserConcernTransition.benevolant -> R.string.onboardingStartFormConcernsTransitionBenevolantCardPrimaryText
    }.localized

    /**
     * Same entry order and resolution as cardPrimaryText, drawing on the secondary-text resources.
     */
    val cardSecondaryText: String get() = when (this) {
        UserConcernTransition.emotion -> R.string.onboardingStartFormConcernsTransitionEmotionCardSecondaryText
        UserConcernTransition.cravingTools -> R.string.onboardingStartFormConcernsTransitionCravingToolsCardSecondaryText
        UserConcernTransition.community -> R.string.onboardingStartFormConcernsTransitionCommunityCardSecondaryText
        UserConcernTransition.coach -> R.string.onboardingStartFormConcernsTransitionCoachCardSecondaryText
        UserConcernTransition.benevolant -> R.string.onboardingStartFormConcernsTransitionBenevolantCardSecondaryText
    }.localized

    // Drawable resource id
    val imageName: Int get() = when (this) {
        // There is no localized call here, so the value stays an Int resource id, unlike the two
        // text properties.
        UserConcernTransition.emotion -> R.drawable.onboarding_start_form_concerns_transition_emotion
        UserConcernTransition.cravingTools -> R.drawable.onboarding_start_form_concerns_transition_craving_tools
        UserConcernTransition.community -> R.drawable.onboarding_start_form_concerns_transition_community
        UserConcernTransition.coach -> R.drawable.onboarding_start_form_concerns_transition_coach
        UserConcernTransition.benevolant -> R.drawable.onboarding_start_form_concerns_transition_benevolant
    }
}
