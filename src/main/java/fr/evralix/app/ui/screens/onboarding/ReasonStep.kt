/*
 * Builds the step that takes the birth year page result and passes the reason to change page to
 * showIfEmpty, with the concern step next.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.model.AppUserModel
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.business.Gender

/**
 * The Unit half of the pair is discarded, and only the year is passed on.
 */
internal fun OnboardingFlow.reasonStep(
    model: AppUserModel?,
    dn: String,
    gender: Gender,
    then: suspend OnboardingFlow.OBData.() -> Unit,
): suspend (Pair<Int, Unit>) -> Unit = { (birthYear, _) ->
    reasonToChangePage.showIfEmpty(model?.reasonToChange, Adapter.identity(), concernStep(model, dn, gender, birthYear, then))
}
