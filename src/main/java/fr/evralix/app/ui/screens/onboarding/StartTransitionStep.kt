/*
 * Builds the step that receives the concerns list and shows the start transition page, passing it
 * the attempt step built from all the answers.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserConcern

internal fun OnboardingFlow.startTransitionStep(
    dn: String,
    gender: Gender,
    y: Int,
    change: ReasonToChange,
    then: suspend OnboardingFlow.OBData.() -> Unit,
): suspend (List<UserConcern>) -> Unit = { uc ->
    startTransitionPage.show(attemptStep(dn, gender, y, change, uc, then))
}
