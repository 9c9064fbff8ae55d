/*
 * Passes the answers gathered so far on to the next onboarding page. An instance is the callback
 * for the age-group answer, and calling it shows flow.tryCountPage with a TryCountCigsPages that
 * holds the same values plus the chosen group.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.structures.Either

/** Once the age group is picked, asks for the number of previous attempts. */
internal class AgeGroupCigsPages(
	private val flow: OnboardingFlow,
	private val pageCountBefore: Int,
	private val id: CPPhase.Id,
	private val displayName: String,
	private val gender: Gender,
	private val birthYear: Int,
	private val qd: Either<ZonedDateTime, Unit>,
	private val reasonToChange: ReasonToChange,
	private val userConcerns: List<UserConcern>,
	private val then: suspend (OnboardingFlow.OBData) -> Unit
): suspend (UserAgeRange) -> Unit {
	/**
	 * Every field goes through unchanged and only the age group is new, so TryCountCigsPages
	 * receives pageCountBefore exactly as this page got it.
	 */
	override suspend fun invoke(group: UserAgeRange) {
		flow.tryCountPage.show(TryCountCigsPages(
			flow = flow,
			pageCountBefore = pageCountBefore,
			id = id,
			displayName = displayName,
			gender = gender,
			birthYear = birthYear,
			qd = qd,
			reasonToChange = reasonToChange,
			userConcerns = userConcerns,
			ageGroup = group,
			then = then
		))
	}
}
