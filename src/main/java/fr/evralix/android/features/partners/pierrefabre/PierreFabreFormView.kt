/*
 * Runs a multi-page questionnaire that fills in missing profile answers, then saves them and opens
 * the app. The view model's navigator holds an ordered list of page ids, and the pager view asks
 * for content by id. The dispatcher maps each id to a page. List pages write their selections into
 * shared cache states or view-model states, and each submit advances the navigator. The final
 * delay page saves the postal code and delay through the session editor, runs the cache activation
 * and launches the app.
 */
package fr.evralix.android.features.partners.pierrefabre

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import fr.evralix.android.localTheme
import fr.evralix.android.R
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.uicommons.forms.FormPagerNavigator
import fr.evralix.android.uicommons.forms.FormPagerView
import fr.evralix.android.uicommons.forms.pages.FormPageIntegerField
import fr.evralix.android.uicommons.forms.pages.FormPageList
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultListItem
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.ThemeId
import fr.evralix.stdlib.business.CigaretteDelay
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount

/**
 * These ids are the keys of the navigator's page list and of the dispatcher below, so each value
 * must stay unique.
 */
internal const val reasonToChangeId = "reasonToChangeId"
internal const val smokingAgeId = "smokingAgeId"
internal const val mainChallengeId = "mainChallengeId"
internal const val tryCountId = "tryCountId"
internal const val postalCodeId = "postalCodeId"
internal const val firstCigDelayId = "firstCigDelayId"

@Composable
fun PierreFabreFormView(viewModel: PierreFabreFormViewModel) {
    val navigator = viewModel.navigator
    FormPagerView(
        navigator = navigator,
        image = if (localTheme.current == ThemeId.darkBlue) R.drawable.pierrefabredarktheme else R.drawable.pierrefabrecleartheme,
        content = { FormPage(viewModel, it) }
    )
}

@Composable
private fun FormPage(model: PierreFabreFormViewModel, page: String) {
    // An id without a branch here renders an empty page.
    when (page) {
        reasonToChangeId -> ReasonToChangePage(model.navigator)
        smokingAgeId -> StartSmokingAgePage(model.navigator)
        // The postal code is passed as a plain value read during composition, so the delay page
        // gets whatever the postal page last stored.
        firstCigDelayId -> FirstCigDelay(model.pendingPostalCode.value, model.pendingFirstCigDelay)
        postalCodeId -> PostalCode(model.navigator, model.pendingPostalCode)
        mainChallengeId -> MainChallenge(model.navigator)
        tryCountId -> TryCount(model.navigator)
    }
}

// MARK: Reason to Change

@Composable
private fun ReasonToChangePage(navigator: FormPagerNavigator) {
    FormPageList(
        question = R.string.userReasonToChangeFormHeader.localized,
        items = ReasonToChange.entries.map { FormDefaultListItem(it.id, text = it.localizedText) },
        selectedItems = KwitCache.current.pendingReasonToChange,
        submitAction = { navigator.next() }
    )
}

// MARK: Age

@Composable
private fun StartSmokingAgePage(navigator: FormPagerNavigator) {
    FormPageList(
        question = R.string.onboardingStartFormSmokingAgeHeader.localized,
        items = UserAgeRange.entries.map { FormDefaultListItem(it.id, text = it.localizedText) },
        selectedItems = KwitCache.current.pendingStartSmokingAge,
        submitAction = { navigator.next() }
    )
}

// MARK: Try Count

@Composable
private fun TryCount(navigator: FormPagerNavigator) {
    FormPageList(
        question = R.string.onboardingStartFormTryCountHeader.localized,
        items = UserTryCount.entries.map { FormDefaultListItem(it.id, text = it.localizedText) },
        selectedItems = KwitCache.current.pendingTryCount,
        submitAction = {
            val tryCount = UserTryCount(KwitCache.current.pendingTryCount.value.firstOrNull())
            // A first attempt skips the main challenge page
            if (tryCount != UserTryCount.firstTime) navigator.next()
            else navigator.next(navigator.pageAfter(mainChallengeId))
        }
    )
}

// MARK: Main Challenge

@Composable
private fun MainChallenge(navigator: FormPagerNavigator) {
    FormPageList(
        question = R.string.onboardingStartFormMainChallengeHeader.localized,
        items = UserMainChallenge.entries.map { FormDefaultListItem(it.id, text = it.localizedText) },
        selectedItems = KwitCache.current.pendingMainChallenge,
        submitAction = { navigator.next() }
    )
}

// MARK: Postal Code

@Composable
private fun PostalCode(navigator: FormPagerNavigator, state: MutableState<Int?>) {
    FormPageIntegerField(
        question = R.string.userPostalCodeFormHeader.localized,
        value = state,
        minValue = 1000,
        maxValue = 99999,
        submitAction = { navigator.next() }
    )
}

// MARK: First Cigarette Delay

@Composable
private fun FirstCigDelay(integer: Int?, state: MutableState<Set<Int>>) {
    FormPageList(
        question = R.string.userFirstCigaretteFormHeader.localized,
        items = CigaretteDelay.entries.map { FormDefaultListItem(it.id, text = it.localizedText) },
        selectedItems = state,
        submitText = R.string.buttonDone.localized,
        submitAction = remember(integer, state) { {
            saveAndLaunchApp(integer, state.value)
        } }
    )
}

/**
 * Expects a current session and at least one selected delay whose id maps to a CigaretteDelay;
 * first() and the !! throw otherwise.
 */
private fun saveAndLaunchApp(pendingPostalCode: Int?, pendingFirstCigDelay: Set<Int>) {
    // For example, 1234 becomes "01234", 75001 stays "75001", and a null code is saved as null.
    val postalCode = pendingPostalCode?.toString()?.padStart(5, '0')
    val editor = UiUserSession.current!!.model.editor
    val delay = CigaretteDelay(pendingFirstCigDelay.first())!!
    editor.savePierreFabreData(postalCode, delay)
    PierreFabreCache.activateIfNeeded()
    NavigationHelper.launchApp()
}
