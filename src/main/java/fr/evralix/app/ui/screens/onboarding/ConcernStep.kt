/*
 * Builds the step that receives a ReasonToChange and passes the user concern page to showIfEmpty,
 * with the start transition step chained next.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.model.AppUserModel
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.business.Gender

/**
 * The received reason is captured for later steps.
 */
internal fun OnboardingFlow.concernStep(
    model: AppUserModel?,
    dn: String,
    gender: Gender,
    y: Int,
    then: suspend OnboardingFlow.OBData.() -> Unit,
): suspend (ReasonToChange) -> Unit = { reason ->
    userConcernPage.showIfEmpty(model?.userConcerns, Adapter.identity(), startTransitionStep(dn, gender, y, reason, then))
}
