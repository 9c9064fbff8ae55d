/*
 * Ends the onboarding step chain by handing every collected answer to showAttempt.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern

/**
 * The incoming page result is ignored, and only the captured values, with y wrapped in Year, reach
 * showAttempt.
 */
internal fun OnboardingFlow.attemptStep(
    dn: String,
    gender: Gender,
    y: Int,
    change: ReasonToChange,
    uc: List<UserConcern>,
    then: suspend OnboardingFlow.OBData.() -> Unit,
): suspend (Any?) -> Unit = {
    showAttempt(dn, gender, Year(y), change, uc, then)
}
