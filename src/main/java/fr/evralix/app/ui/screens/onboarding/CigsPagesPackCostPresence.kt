/*
 * Serves as the callback for the cigarettes-per-pack answer. It takes the count from the pair,
 * sets the pack-cost page's presence flag and shows that page. The page is given a
 * CigsPagesCompletion that carries all earlier answers plus this count, so the pack price answer
 * completes the chain.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.structures.Either

class CigsPagesPackCostPresence(
    private val flow: OnboardingFlow,
    private val isPresent: Boolean,
    private val qd: Either<ZonedDateTime, Unit>?,
    private val phase: CPPhase.Id,
    private val then: suspend (OnboardingFlow.OBData) -> Unit,
    private val displayName: String,
    private val gender: Gender,
    private val birthYear: Int,
    private val reasonToChange: ReasonToChange,
    private val userConcerns: List<UserConcern>,
    private val ageGroup: UserAgeRange,
    private val userTryCount: UserTryCount,
    private val userMainChallenge: UserMainChallenge,
    private val cpd: Int,
) : suspend (Pair<Int, Unit>) -> Unit {
    override suspend operator fun invoke(result: Pair<Int, Unit>) {
        // Only the first element carries data, and the Unit in the second slot is ignored.
        val cpp = result.first
        // The presence flag is assigned before show, so it is already set when the page is
        // displayed.
        flow.packCostPage.present = isPresent
        // The cpd received at construction and the new cpp go last, in the order
        // CigsPagesCompletion declares them.
        flow.packCostPage.show(
            CigsPagesCompletion(
                qd,
                flow,
                phase,
                then,
                displayName,
                gender,
                birthYear,
                reasonToChange,
                userConcerns,
                ageGroup,
                userTryCount,
                userMainChallenge,
                cpd,
                cpp
            )
        )
    }
}
