/*
 * Extends the avatar wizard flow with five single-choice onboarding pages. One helper builds each
 * page from an enum's entries, a header string resource and a text function. Each page is a lazy
 * delegate, so it is built on first access through newPage under its analytics name.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.screens.onboarding.BaseOBPage.SimpleWizardOBPage
import fr.evralix.applib.invalid
import fr.evralix.stdlib.business.CigaretteDelay
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.constant

open class CommonOnboardingFlow(deps: KwitUiDeps) : AvatarWizardFlow(deps) {
    protected fun <T : Any> newSelectionListPage(analytics: String, values: List<T>, header: Int, textFor: (T) -> String): Lazy<SimpleWizardOBPage<T>> = newPage(analytics) {
        // The values are copied into a constant observable, and the selection starts empty.
        val list = vf.selectionListOfTexts(constant(values.toList()), emptySet(), textFor = textFor)
        // The answer is the one selected item. If nothing is selected, singleOrNull yields null
        // and invalid(list) is used instead.
        SimpleWizardOBPage(wizard, getLocalized(header), { list.selected.singleOrNull() ?: invalid(list) }) {
            // The list spans the full available width.
            list.at { width = xmax!! }
        }
    }

    /**
     * For example, this page lists every ReasonToChange entry, labeled by localizedText, under the
     * userReasonToChangeFormHeader question.
     */
    val reasonToChangePage: SimpleWizardOBPage<ReasonToChange> by newSelectionListPage("reasonToChange", ReasonToChange.entries, R.string.userReasonToChangeFormHeader, ReasonToChange::localizedText)

    val startSmokingAgePage: SimpleWizardOBPage<UserAgeRange> by newSelectionListPage("startSmokingAge", UserAgeRange.entries, R.string.onboardingStartFormSmokingAgeHeader, UserAgeRange::localizedText)
    val firstCigaretteDelayPage: SimpleWizardOBPage<CigaretteDelay> by newSelectionListPage("firstCigaretteDelay", CigaretteDelay.entries, R.string.userFirstCigaretteFormHeader, CigaretteDelay::localizedText)

    val tryCountPage: SimpleWizardOBPage<UserTryCount> by newSelectionListPage("tryCount", UserTryCount.entries, R.string.onboardingStartFormTryCountHeader, UserTryCount::localizedText)
    val mainChallengePage: SimpleWizardOBPage<UserMainChallenge> by newSelectionListPage("mainChallenge", UserMainChallenge.entries, R.string.onboardingStartFormMainChallengeHeader, UserMainChallenge::localizedText)
}
