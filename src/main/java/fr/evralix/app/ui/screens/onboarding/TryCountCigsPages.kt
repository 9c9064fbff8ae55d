/*
 * Branch point of the chain, called with the try count from the page that AgeGroupCigsPages shows.
 * It first writes the wizard's page total for the branch taken. It then either shows the cigarette
 * pages directly or shows the main-challenge page with a MainChallengeCigsPages callback carrying
 * every answer so far.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.Year
import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.structures.Either

/**
 * First-time quitters go straight to the cigarette pages; others get one
 * extra page asking for their main challenge.
 */
internal class TryCountCigsPages(
	private val flow: OnboardingFlow,
	private val pageCountBefore: Int,
	private val id: CPPhase.Id,
	private val displayName: String,
	private val gender: Gender,
	private val birthYear: Int,
	private val qd: Either<ZonedDateTime, Unit>,
	private val reasonToChange: ReasonToChange,
	private val userConcerns: List<UserConcern>,
	private val ageGroup: UserAgeRange,
	private val then: suspend (OnboardingFlow.OBData) -> Unit
): suspend (UserTryCount) -> Unit {
	override suspend fun invoke(count: UserTryCount) {
		// Only UserTryCount.firstTime skips the extra page, and every other value takes the else
		// branch.
		if (count == UserTryCount.firstTime) {
			// The total is written before the next pages are shown, so the wizard already holds
			// this branch's count when they appear.
			flow.wizard.pageCount = pageCountBefore
			// No challenge was asked on this path, so userMainChallenge is passed as null.
			flow.showCigsPages(
				phase = id,
				displayName = displayName,
				gender = gender,
				birthYear = Year(birthYear),
				qd = qd,
				reasonToChange = reasonToChange,
				userConcerns = userConcerns,
				ageGroup = ageGroup,
				userTryCount = count,
				userMainChallenge = null,
				then = then
			)
		}
		else {
			// This branch has one more page, for the challenge question. For example, with
			// pageCountBefore = 7 a first-time user gets a total of 7 and anyone else gets 8.
			flow.wizard.pageCount = pageCountBefore + 1
			flow.mainChallengePage.show(MainChallengeCigsPages(
				flow = flow,
				id = id,
				displayName = displayName,
				gender = gender,
				birthYear = birthYear,
				qd = qd,
				reasonToChange = reasonToChange,
				userConcerns = userConcerns,
				ageGroup = ageGroup,
				then = then,
				userTryCount = count
			))
		}
	}
}
