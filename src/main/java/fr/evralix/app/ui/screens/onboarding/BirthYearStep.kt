/*
 * Builds the step that receives a Gender and passes the birth year page to showIfEmpty, with the
 * reason step chained next.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.model.AppUserModel
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.business.Gender

/**
 * The stored year is null when model is null.
 */
internal fun OnboardingFlow.birthYearStep(
    model: AppUserModel?,
    dn: String,
    then: suspend OnboardingFlow.OBData.() -> Unit,
): suspend (Gender) -> Unit = { gender ->
    birthYearPage.showIfEmpty(model?.birthYear?.asInt, Adapter.simplifyPairTUnit(), reasonStep(model, dn, gender, then))
}
