/*
 * Ends the cigarette questions by merging the pack price and its currency with every earlier
 * answer held in its fields into one OBData, then passing that to the continuation. The phase id
 * is written to the app's local state before the data is built and before the continuation runs.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.Year
import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.structures.Either

class CigsPagesCompletion(
    private val qd: Either<ZonedDateTime, Unit>?,
    private val flow: OnboardingFlow,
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
    private val cpp: Int,
) : suspend (Pair<Amount, CurrencyCode>) -> Unit {
    override suspend operator fun invoke(result: Pair<Amount, CurrencyCode>) {
        val (packPrice, currencyCode) = result
        // One timestamp is taken, so a Right quit-date choice gives a phase end equal to the last
        // OBData argument.
        val now = Instant.now()
        // Without a quit date choice there is no phase end; a choice without a date ends the phase now
        val initialPhaseEnd = if (qd == null) null else qd.leftOrNull?.instant ?: now
        // The initial phase id is stored before the continuation is called.
        flow.app.localState.initialPhaseId = phase
        // Arguments are positional and must follow OBData's constructor order, with amount and
        // currency joined into a single Money value.
        val obData = OnboardingFlow.OBData(
            displayName,
            gender,
            Year(birthYear),
            phase,
            initialPhaseEnd,
            reasonToChange,
            userConcerns,
            ageGroup,
            userTryCount,
            userMainChallenge,
            cpd,
            cpp,
            Money(packPrice, currencyCode),
            now,
        )
        then(obData)
    }
}
