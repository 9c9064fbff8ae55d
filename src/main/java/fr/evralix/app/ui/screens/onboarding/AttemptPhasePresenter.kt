/*
 * Acts as a suspending callback that receives the quit-date choice and hands it to the flow's
 * phase presentation, together with the profile answers captured at construction and the final
 * continuation.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.Year
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.structures.Either

class AttemptPhasePresenter(
    private val flow: OnboardingFlow,
    private val displayName: String,
    private val gender: Gender,
    private val birthYear: Int,
    private val reasonToChange: ReasonToChange,
    private val userConcerns: List<UserConcern>,
    private val then: suspend (OnboardingFlow.OBData) -> Unit,
) : suspend (Either<ZonedDateTime, Unit>) -> Unit {
    override suspend operator fun invoke(either: Either<ZonedDateTime, Unit>) {
        // The stored birth year is wrapped into a Year here, while the Either is forwarded as
        // received, so both a Left date and a Right Unit reach the presentation.
        flow.showPhasePresentation(displayName, gender, Year(birthYear), either, reasonToChange, userConcerns, then)
    }
}
