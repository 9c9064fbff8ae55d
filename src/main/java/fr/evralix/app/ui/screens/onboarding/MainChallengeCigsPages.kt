/*
 * Last link in the chain of page callbacks. TryCountCigsPages hands an instance to
 * flow.mainChallengePage.show, and the chosen challenge completes the answers that go to
 * flow.showCigsPages.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.Year
import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.structures.Either

/** Once the main challenge is picked, continues with the cigarette pages. */
internal class MainChallengeCigsPages(
	private val flow: OnboardingFlow,
	private val id: CPPhase.Id,
	private val displayName: String,
	private val gender: Gender,
	private val birthYear: Int,
	private val qd: Either<ZonedDateTime, Unit>,
	private val reasonToChange: ReasonToChange,
	private val userConcerns: List<UserConcern>,
	private val ageGroup: UserAgeRange,
	private val userTryCount: UserTryCount,
	private val then: suspend (OnboardingFlow.OBData) -> Unit
): suspend (UserMainChallenge) -> Unit {
	/**
	 * This path never writes flow.wizard.pageCount, because TryCountCigsPages has already set it
	 * to pageCountBefore + 1 before showing this page. It also passes a non-null
	 * userMainChallenge, unlike the first-time branch.
	 */
	override suspend fun invoke(challenge: UserMainChallenge) {
		// birthYear is kept as a plain Int along the chain and is wrapped in Year only here.
		flow.showCigsPages(
			phase = id,
			displayName = displayName,
			gender = gender,
			birthYear = Year(birthYear),
			qd = qd,
			reasonToChange = reasonToChange,
			userConcerns = userConcerns,
			ageGroup = ageGroup,
			userTryCount = userTryCount,
			userMainChallenge = challenge,
			then = then
		)
	}
}
