/*
 * Runs the start-of-onboarding questionnaire as a pager of string-keyed pages. `FormPagerView`
 * asks `HeaderContent` and `FormPage` to draw the page for a given id. Each page edits a pending
 * answer held in `KwitCache.current`. On submit it calls `viewModel.navigator.next` with the next
 * id, chosen from answers already cached, so the order of pages is decided step by step inside the
 * submit actions rather than in one list. Phase choices go through `updatePhase`, which also
 * clears the later habit answers. The last page, pack cost, leaves the pager for account creation
 * or another screen depending on the view model's context and the cached phase, quit date and
 * partnership. Step analytics are logged through `sendAnalytics`, which does nothing outside the
 * start context.
 */
package fr.evralix.android.features.startonboarding.views

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitTextStyles
import fr.evralix.android.enums.KwitImageType
import fr.evralix.android.enums.OnboardingStep
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.other.adding
import fr.evralix.android.extensions.put
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.uicommons.forms.FormPagerView
import fr.evralix.android.uicommons.forms.pages.FormPageAmountField
import fr.evralix.android.uicommons.forms.pages.FormPageAmountFieldViewModel
import fr.evralix.android.uicommons.forms.pages.FormPageDatePicker
import fr.evralix.android.uicommons.forms.pages.FormPageDatePickerState
import fr.evralix.android.uicommons.forms.pages.FormPageFeatureCardItem
import fr.evralix.android.uicommons.forms.pages.FormPageFeatureCardListView
import fr.evralix.android.uicommons.forms.pages.FormPageIntegerField
import fr.evralix.android.uicommons.forms.pages.FormPageKeywordsView
import fr.evralix.android.uicommons.forms.pages.FormPageList
import fr.evralix.android.uicommons.forms.pages.FormPageReadonlyView
import fr.evralix.android.uicommons.forms.pages.FormPageTextField
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultListItem
import fr.evralix.android.uicommons.model.FormPageKeywordsItem
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicommons.wrappers.LottieView
import fr.evralix.android.viewcontroller.startonboarding.AuthType
import fr.evralix.android.viewcontroller.startonboarding.AuthView
import fr.evralix.android.viewcontroller.startonboarding.AuthViewModel
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitApp
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.jetpackcompose.KwitClearButton
import fr.evralix.applib.jetpackcompose.PathBuilder
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.KwitPartnership
import fr.evralix.model.ThemeId
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.QuitDateEstimation
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserConcernTransition
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import java.time.Instant
import java.time.Year
import java.time.temporal.ChronoUnit

/**
 * Page ids shared by `FormPage`, `headerText` and every `navigator.next` call; a value must stay
 * unique, because a duplicate would make both `when` blocks take the first matching branch.
 */
private const val maintenancePresentationStayId = "maintenancePresentationStayId"
private const val packCostId = "packCostId"
private const val maintenancePresentationBecomeId = "maintenancePresentationBecomeId"
private const val displayNameId = "displayNameId"
private const val transitionId = "transitionId"
private const val concernsId = "concernsId"
private const val cigPerPackId = "cigPerPackId"
private const val quitDateEstimationId = "quitDateEstimationId"
private const val reasonToChangeId = "reasonToChangeId"
private const val tryCountId = "tryCountId"
private const val mainChallengeId = "mainChallengeId"
private const val birthYearId = "birthYearId"
private const val genderId = "genderId"
private const val concernsTransitionId = "concernsTransitionId"
private const val preparationPresentationId = "preparationPresentationId"
private const val cigPerDayId = "cigPerDayId"
private const val quitDateId = "quitDateId"
private const val smokingAgeId = "smokingAgeId"

/**
 * Both the header and the page body receive the current page id from the pager. The back button is
 * shown on the first page only in the start context, and it pops the navigation manager's back
 * stack; if that manager is null, the safe call makes the tap do nothing.
 */
@Composable
fun StartOnboardingFormView(viewModel: StartOnboardingFormViewModel) {
    FormPagerView(
        { pageId -> HeaderContent(pageId) },
        content = { pageId -> FormPage(pageId = pageId, viewModel = viewModel) },
        shouldDisplayPageCounter = false,
        shouldDisplayBackButtonOnFirstPage = viewModel.context == StartOnboardingFormViewContext.start,
        navigator = viewModel.navigator,
        backButtonAction = { viewModel.navigationManager?.popBackStack() },
    )
}

/**
 * Maps a page id to its composable; an id with no branch reaches `assertionFailed`, so a new page
 * needs a branch here and, if it has a header, one in `headerText`.
 */
@Composable
private fun FormPage(pageId: String, viewModel: StartOnboardingFormViewModel) {
    when (pageId) {
        displayNameId -> DisplayName(viewModel)
        packCostId -> PackCost(viewModel)
        cigPerPackId -> CigPerPack(viewModel)
        cigPerDayId -> CigPerDay(viewModel)
        mainChallengeId -> MainChallenge(viewModel)
        tryCountId -> TryCount(viewModel)
        smokingAgeId -> StartSmokingAge(viewModel)
        quitDateId -> QuitDate(viewModel)
        quitDateEstimationId -> QuitDateEstimation(viewModel)
        birthYearId -> BirthYear(viewModel)
        genderId -> Gender(viewModel)
        maintenancePresentationBecomeId -> MaintenancePresentationBecome(viewModel)
        maintenancePresentationStayId -> MaintenancePresentationStay(viewModel)
        reasonToChangeId -> ReasonToChange(viewModel)
        concernsId -> UserConcerns(viewModel)
        concernsTransitionId -> UserConcernsTransition(viewModel)
        transitionId -> Transition(viewModel)
        preparationPresentationId -> PreparationPresentation(viewModel)
        else -> assertionFailed(IllegalArgumentException("Component $pageId is missing - please add it"))
    }
}

/**
 * Shows a speech bubble next to an animation for pages whose `headerText` is non-null, and fades
 * the whole row in or out when moving to or from a page without a header. The inner null check
 * lets `text` be smart-cast to `String` for the row, and it leaves the content empty on
 * recompositions where `text` is already null.
 */
@Composable
fun HeaderContent(pageId: String) {
    val text = headerText(pageId)
    AnimatedVisibility(
        visible = text != null,
        enter = fadeIn(),
        exit = fadeOut(),
        label = "OBFormHeader"
    ) {
        if (text != null) {
            Row(
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = defaultPadding)
                    .sizeIn(minHeight = 100.dp),
                horizontalArrangement = Arrangement.spacedBy(23.dp)
            ) {
                LottieView(Modifier.size(90.dp), "psychologue.json", Int.MAX_VALUE)
                Box(
                    modifier = Modifier
                        .background(
                            KwitColors.primaryDiscreteGrayAdaptive.current,
                            shape = run {
                                // The shape depends on screen density, so it is remembered per
                                // density value and rebuilt only when that value changes.
                                val density = LocalDensity.current.density
                                // Rounded bubble with a small tail pointing towards the animation
                                remember(density) {
                                    GenericShape { size, _ ->
                                        addRoundRect(RoundRect(size.toRect(), CornerRadius(12f * density)))
                                        // The tail starts on the bubble's left edge at 19 density
                                        // units, runs 15 down, then goes 10 left and 7.5 up,
                                        // giving a left-pointing triangle once filled. At density
                                        // 2 the points are (0,38), (0,68) and (-20,53), so the tip
                                        // lies 20 px outside the box.
                                        addPath(
                                            PathBuilder()
                                                .moveTo(0f, 19 * density)
                                                .lineBy(0f, 15 * density)
                                                .lineBy(-10 * density, -7.5f * density)
                                                .build(),
                                            Offset.Zero
                                        )
                                    }
                                }
                            }
                        )
                        .animateContentSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Cross-fades the text when the header changes between two pages that both
                    // have one, while `animateContentSize` on the box resizes the bubble to fit
                    // the new text.
                    AnimatedContent(
                        targetState = text,
                        label = "HeaderText",
                        transitionSpec = { fadeIn() togetherWith fadeOut() }
                    ) { target ->
                        Text(
                            target,
                            style = KwitTextStyles.standardText,
                            color = KwitColors.primaryDarkGrayAdaptive.current,
                            modifier = Modifier
                                .padding(30.dp, 17.dp)
                                .fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Most branches yield a string resource id that the trailing `let` localizes. The quit date
 * estimation branch returns early with an already localized string whose `name` placeholder is
 * filled in, and unknown ids return null, which hides the header. The cigarettes-per-day, per-pack
 * and pack-cost headers switch to present-tense wording when the pending phase is preparation.
 */
private fun headerText(pageId: String): String? {
    return when (pageId) {
        cigPerDayId -> {
            if (KwitCache.current.pendingCPPhase == CPPhase.Id.preparation) R.string.inputCigPerDayPresentTense else R.string.inputCigPerDay
        }

        cigPerPackId -> {
            if (KwitCache.current.pendingCPPhase == CPPhase.Id.preparation) R.string.inputCigPerPackPresentTense else R.string.inputCigPerPack
        }

        packCostId -> {
            if (KwitCache.current.pendingCPPhase == CPPhase.Id.preparation) R.string.inputPackCostPresentTense else R.string.inputPackCost
        }

        displayNameId -> R.string.inputDisplayName
        reasonToChangeId -> R.string.userReasonToChangeFormHeader
        birthYearId -> R.string.userBirthYearFormHeader
        genderId -> R.string.userGenderFormHeader
        quitDateId -> R.string.inputQuitDate
        smokingAgeId -> R.string.onboardingStartFormSmokingAgeHeader
        concernsId -> R.string.onboardingStartFormConcernsHeader
        tryCountId -> R.string.onboardingStartFormTryCountHeader
        mainChallengeId -> R.string.onboardingStartFormMainChallengeHeader
        // The name is the pending display name if the user typed one, otherwise the display name
        // already stored in the cache.
        quitDateEstimationId -> return getLocalized(R.string.inputQuitDateEstimationHeader)
            .put("name", KwitCache.current.pendingDisplayName.value.takeIf { it.isNotEmpty() } ?: KwitCache.current.displayName)

        else -> return null
    }.let(::getLocalized)
}

/**
 * Accepts 1 to 30 characters. Submitting skips the gender and birth year pages when the cache
 * already holds those values; it checks the stored values, not the pending ones. For example, with
 * gender set and birth year null, it goes to the birth year page.
 */
@Composable
private fun DisplayName(viewModel: StartOnboardingFormViewModel) {
    FormPageTextField(
        value = KwitCache.current.pendingDisplayName,
        minCharCount = 1, maxCharCount = 30,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.displayName) },
        submitAction = {
            if (KwitCache.current.gender == null) {
                viewModel.navigator.next(genderId)
            } else if (KwitCache.current.birthYear == null) {
                viewModel.navigator.next(birthYearId)
            } else {
                viewModel.navigator.next(reasonToChangeId)
            }
        }
    )
}

/**
 * Shows one list item per `Gender` entry. Submitting skips the birth year page when a birth year
 * is already stored.
 */
@Composable
private fun Gender(viewModel: StartOnboardingFormViewModel) {
    FormPageList(
        items = Gender.entries.map {
            FormDefaultListItem(
                id = it.id,
                text = it.localizedText,
            )
        },
        selectedItems = KwitCache.current.pendingGender,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.gender) },
        submitAction = {
            if (KwitCache.current.birthYear == null) {
                viewModel.navigator.next(birthYearId)
            } else {
                viewModel.navigator.next(reasonToChangeId)
            }
        }
    )
}

/**
 * The upper bound is computed at each composition from the current year, so a birth year is
 * accepted only if the user is at least 15 by calendar year. Years before 1900 are also rejected.
 */
@Composable
private fun BirthYear(viewModel: StartOnboardingFormViewModel) {
    FormPageIntegerField(
        value = KwitCache.current.pendingBirthYear,
        minValue = 1900,
        maxValue = Year.now().value - 15,
        errorMessage = { getLocalized(R.string.errorInvalidBirthYearText) },
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.birthYear) },
        submitAction = {
            viewModel.navigator.next(reasonToChangeId)
        }
    )
}

/**
 * Offers every `ReasonToChange` entry as a list item and then goes to the concerns page.
 */
@Composable
private fun ReasonToChange(viewModel: StartOnboardingFormViewModel) {
    FormPageList(
        items = ReasonToChange.entries.map {
            FormDefaultListItem(
                id = it.id,
                text = it.localizedText,
            )
        },
        selectedItems = KwitCache.current.pendingReasonToChange,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.reasonToChange) },
        submitAction = {
            viewModel.navigator.next(concernsId)
        }
    )
}

/**
 * Lets the user pick at most three concern keywords, then goes to the general transition page.
 */
@Composable
private fun UserConcerns(viewModel: StartOnboardingFormViewModel) {
    FormPageKeywordsView(
        items = UserConcern.entries.map { FormPageKeywordsItem(it.id, it.localizedText) },
        selectedItems = KwitCache.current.pendingConcerns,
        maxValue = 3,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.concerns) },
        submitAction = {
            viewModel.navigator.next(transitionId)
        }
    )
}

/**
 * Turns the selected concern ids into transition cards and removes repeats. `socialMoments`, and
 * ids for which `UserConcern(it)` returns null, produce no card. For example, failure, beStressed
 * and beDepressed map to benevolant, emotion and emotion, which `distinct` reduces to two cards.
 * Card order follows the iteration order of the selected set.
 */
@Composable
private fun UserConcernsTransition(viewModel: StartOnboardingFormViewModel) {
    var transitions = KwitCache.current.pendingConcerns.value
        .mapNotNull {
            when (UserConcern(it)) {
                UserConcern.failure -> UserConcernTransition.benevolant
                UserConcern.beStressed -> UserConcernTransition.emotion
                UserConcern.beDepressed -> UserConcernTransition.emotion
                UserConcern.weightGain -> UserConcernTransition.cravingTools
                UserConcern.strongCravings -> UserConcernTransition.coach
                UserConcern.looseFocus -> UserConcernTransition.emotion
                UserConcern.withdrawalSymptoms -> UserConcernTransition.coach
                UserConcern.socialMoments -> null
                null -> null
            }
        }
        .distinct()
    // Always show at least one card
    if (transitions.isEmpty()) {
        transitions = listOf(UserConcernTransition.emotion)
    }
    // Each card takes its image and both texts from the transition entry; submitting goes to the
    // quit date estimation page.
    FormPageFeatureCardListView(
        header = getLocalized(R.string.onboardingStartFormConcernsTransitionHeader),
        items = transitions.map {
            FormPageFeatureCardItem(
                imageName = it.imageName,
                primaryText = it.cardPrimaryText,
                secondaryText = it.cardSecondaryText
            )
        },
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.concernsTransition) },
        submitAction = {
            viewModel.navigator.next(quitDateEstimationId)
        }
    )
}

/**
 * Read-only page with a fixed header, image and text, followed by the quit date estimation
 * question.
 */
@Composable
private fun Transition(viewModel: StartOnboardingFormViewModel) {
    FormPageReadonlyView(
        header = getLocalized(R.string.onboardingStartFormTransitionHeader),
        imageType = KwitImageType.local(R.drawable.onboarding_transition),
        content = getLocalized(R.string.onboardingStartFormTransitionText),
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.transition) },
        submitAction = {
            viewModel.navigator.next(quitDateEstimationId)
        }
    )
}

/**
 * Only the first selected estimation is checked. If it is `dontKnow`, the quit date page is
 * skipped and the preparation presentation is shown; any other result goes to the quit date page.
 */
@Composable
private fun QuitDateEstimation(viewModel: StartOnboardingFormViewModel) {
    FormPageList(
        items = QuitDateEstimation.entries.map {
            FormDefaultListItem(
                id = it.id,
                text = it.localizedText,
            )
        },
        selectedItems = KwitCache.current.pendingQuitDateEstimation,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.quitDateEstimation) },
        submitAction = {
            if (KwitCache.current.pendingQuitDateEstimation.value.firstOrNull().let { QuitDateEstimation(it) } == QuitDateEstimation.dontKnow) {
                viewModel.navigator.next(preparationPresentationId)
            } else {
                viewModel.navigator.next(quitDateId)
            }
        }
    )
}

/**
 * The picker state is remembered, so the selected date and callbacks survive recomposition. It
 * reads and writes `viewModel.pendingQuitDateNonNull`, which is copied into the cache on submit
 * before the branch is chosen.
 */
@Composable
private fun QuitDate(viewModel: StartOnboardingFormViewModel) {
    val state = remember {
        FormPageDatePickerState(
            value = viewModel.pendingQuitDateNonNull,
            onAppear = { sendAnalytics(viewModel, OnboardingStep.quitDate) },
            submitAction = {
                KwitCache.current.pendingQuitDate = viewModel.pendingQuitDateNonNull.value
                if (isUserProneToPreparation(KwitCache.current.pendingQuitDate)) {
                    // A date at least five days ahead, such as six days from now, leads to the
                    // preparation presentation; a date tomorrow leads to the maintenance "stay"
                    // presentation.
                    viewModel.navigator.next(preparationPresentationId)
                } else {
                    viewModel.navigator.next(maintenancePresentationStayId)
                }
            }
        )
    }
    FormPageDatePicker(state)
}

/**
 * Turning down preparation records the maintenance phase and shows the "become" variant of the
 * maintenance presentation.
 */
@Composable
private fun PreparationPresentationSkipButton(viewModel: StartOnboardingFormViewModel) {
    KwitClearButton(
        title = getLocalized(R.string.inputPhasePreparationPresentationSkip),
        action = {
            updatePhase(CPPhase.Id.maintenance)
            viewModel.navigator.next(maintenancePresentationBecomeId)
        },
    )
}

/**
 * Choosing preparation drops any pending quit date before recording the phase. `PackCost` relies
 * on this combination of no quit date with a preparation phase to skip the habits form.
 */
@Composable
private fun PreparationPresentationContinueButton(viewModel: StartOnboardingFormViewModel) {
    KwitRoundedPlainButton(
        title = getLocalized(R.string.buttonContinue),
        action = {
            KwitCache.current.pendingQuitDate = null
            updatePhase(CPPhase.Id.preparation)
            viewModel.navigator.next(smokingAgeId)
        },
    )
}

// True when the quit date is at least five days away
private fun isUserProneToPreparation(quitDate: Instant?) =
    quitDate != null && Instant.now().adding(ChronoUnit.DAYS, 5) <= quitDate

/**
 * Shows both buttons only when the user gave an estimate other than `dontKnow` and picked a quit
 * date at least five days away. Users arriving from a `dontKnow` estimate see only the continue
 * button. `submitAction` is empty because the custom buttons handle navigation themselves.
 */
@Composable
private fun PreparationPresentation(viewModel: StartOnboardingFormViewModel) {
    FormPageReadonlyView(
        header = getLocalized(R.string.inputPhasePreparationPresentationHeader),
        imageType = KwitImageType.local(R.drawable.cp_preparation),
        content = getLocalized(R.string.inputPhasePreparationPresentationText),
        customSubmitView = {
            if (
                KwitCache.current.pendingQuitDateEstimation.value.firstOrNull()
                    .let { QuitDateEstimation(it) } != QuitDateEstimation.dontKnow
                && isUserProneToPreparation(viewModel.pendingQuitDateNonNull.value)
            ) {
                // The buttons are stacked vertically with 10 dp between them.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(5.dp * 2f, Alignment.Top),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    PreparationPresentationContinueButton(viewModel)
                    PreparationPresentationSkipButton(viewModel)
                }
            } else {
                PreparationPresentationContinueButton(viewModel)
            }
        },
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.preparationPresentation) },
        submitAction = {}
    )
}

/**
 * Reached from the skip button. It shows the "become" text followed by the text shared with the
 * "stay" page, then records maintenance again on submit before moving to the smoking age question.
 * Both maintenance pages log the same `actionPresentation` step.
 */
@Composable
private fun MaintenancePresentationBecome(viewModel: StartOnboardingFormViewModel) {
    FormPageReadonlyView(
        header = getLocalized(R.string.inputPhaseMaintenancePresentationHeaderBecome),
        imageType = KwitImageType.local(R.drawable.cp_maintenance),
        content = getLocalized(R.string.inputPhaseMaintenancePresentationTextBecome) + getLocalized(R.string.inputPhaseMaintenancePresentationTextCommon),
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.actionPresentation) },
        submitAction = {
            updatePhase(CPPhase.Id.maintenance)
            viewModel.navigator.next(smokingAgeId)
        }
    )
}

/**
 * Reached from the quit date page when the date is less than five days away. It records the
 * maintenance phase and then continues with the same smoking age question as the other branches.
 */
@Composable
private fun MaintenancePresentationStay(viewModel: StartOnboardingFormViewModel) {
    FormPageReadonlyView(
        header = getLocalized(R.string.inputPhaseMaintenancePresentationHeaderStay),
        imageType = KwitImageType.local(R.drawable.cp_maintenance),
        content = getLocalized(R.string.inputPhaseMaintenancePresentationTextStay) + getLocalized(R.string.inputPhaseMaintenancePresentationTextCommon),
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.actionPresentation) },
        submitAction = {
            updatePhase(CPPhase.Id.maintenance)
            viewModel.navigator.next(smokingAgeId)
        }
    )
}

/**
 * Offers the age ranges as a list and then moves to the try count question. `updatePhase` clears
 * this answer, so it starts empty after a phase choice.
 */
@Composable
private fun StartSmokingAge(viewModel: StartOnboardingFormViewModel) {
    FormPageList(
        items = UserAgeRange.entries.map {
            FormDefaultListItem(
                id = it.id,
                text = it.localizedText,
            )
        },
        selectedItems = KwitCache.current.pendingStartSmokingAge,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.startSmokingAge) },
        submitAction = {
            viewModel.navigator.next(tryCountId)
        }
    )
}

/**
 * Only the first selected try count is checked; first-timers skip the main challenge question and
 * go straight to cigarettes per day.
 */
@Composable
private fun TryCount(viewModel: StartOnboardingFormViewModel) {
    FormPageList(
        items = UserTryCount.entries.map {
            FormDefaultListItem(
                id = it.id,
                text = it.localizedText,
            )
        },
        selectedItems = KwitCache.current.pendingTryCount,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.tryCount) },
        submitAction = {
            if (KwitCache.current.pendingTryCount.value.firstOrNull().let { UserTryCount(it) } == UserTryCount.firstTime) {
                viewModel.navigator.next(cigPerDayId)
            } else {
                viewModel.navigator.next(mainChallengeId)
            }
        }
    )
}

/**
 * Offers every main challenge entry and then continues with cigarettes per day, the same target
 * that first-timers reach from the try count page.
 */
@Composable
private fun MainChallenge(viewModel: StartOnboardingFormViewModel) {
    FormPageList(
        items = UserMainChallenge.entries.map {
            FormDefaultListItem(
                id = it.id,
                text = it.localizedText,
            )
        },
        selectedItems = KwitCache.current.pendingMainChallenge,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.mainChallenge) },
        submitAction = {
            KwitCache.current.pendingMainChallenge.value
            viewModel.navigator.next(cigPerDayId)
        }
    )
}

/**
 * Accepts whole numbers from 1 to 120 cigarettes per day before moving to cigarettes per pack.
 */
@Composable
private fun CigPerDay(viewModel: StartOnboardingFormViewModel) {
    FormPageIntegerField(
        value = KwitCache.current.pendingCigPerDay,
        minValue = 1, maxValue = 120,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.cigPerDay) },
        submitAction = {
            viewModel.navigator.next(cigPerPackId)
        }
    )
}

/**
 * Accepts whole numbers from 1 to 10,000 cigarettes per pack before moving to the pack cost page.
 */
@Composable
private fun CigPerPack(viewModel: StartOnboardingFormViewModel) {
    FormPageIntegerField(
        value = KwitCache.current.pendingCigPerPack,
        minValue = 1, maxValue = 10_000,
        onAppearIfCurrentPage = { sendAnalytics(viewModel, OnboardingStep.cigPerPack) },
        submitAction = {
            viewModel.navigator.next(packCostId)
        }
    )
}

/**
 * Final page. The amount view model is remembered so typed input survives recomposition. On
 * submit, the amount, currency symbol and currency code are copied into the cache. In the start
 * context it then opens account creation, passing this onboarding view model along. Otherwise it
 * opens the habits form when there is neither a quit date nor a preparation phase, then the
 * partnership form for that partner, and otherwise launches the app. For example, a user who
 * pressed continue on the preparation page has no quit date but a preparation phase, so the habits
 * form is skipped.
 */
@Composable
private fun PackCost(viewModel: StartOnboardingFormViewModel) {
    FormPageAmountField(
        viewModel = remember {
            FormPageAmountFieldViewModel(
                amount = viewModel.pendingPackCost,
                submitText = getLocalized(R.string.buttonDone),
                minValue = 1.0, maxValue = 1_000_000.0,
                onAppear = { sendAnalytics(viewModel, OnboardingStep.packCost) },
                submitAction = {
                    KwitCache.current.pendingPackCost = viewModel.pendingPackCost.value
                    KwitCache.current.pendingCurrency = viewModel.pendingPackCost.currencySymbol
                    KwitCache.current.pendingCurrencyCode = viewModel.pendingPackCost.currencyCode

                    if (viewModel.context == StartOnboardingFormViewContext.start) {
                        val authViewModel = AuthViewModel(AuthType.accountCreation, obModel = viewModel)
                        viewModel.navigationManager?.navigate(ComposeNavigationItem(ThemeId.clear) { AuthView(authViewModel) })
                    } else {
                        if (KwitCache.current.pendingQuitDate == null && KwitCache.current.pendingCPPhase != CPPhase.Id.preparation) {
                            NavigationHelper.openUserHabitsForm()
                        } else if (KwitCache.current.partnership == KwitPartnership.pierreFabre) {
                            NavigationHelper.openPierreFabreForm()
                        } else {
                            NavigationHelper.launchApp()
                        }
                    }
                }
            )
        }
    )
}

// Stores the chosen phase and clears the answers that depend on it
private fun updatePhase(phaseId: CPPhase.Id) {
    // The pending phase can hold only preparation or null: maintenance is stored as null, and
    // `headerText` tests against preparation. The chosen id itself goes to local state, where the
    // `!!` throws if the app instance is not yet set.
    KwitCache.current.pendingCPPhase = if (phaseId == CPPhase.Id.maintenance) null else CPPhase.Id.preparation
    KwitApp.instance!!.localState.initialPhaseId = phaseId
    KwitAppAnalytics.instance.logPhaseChosen(phaseId)
    // Clears the habit answers collected after the phase choice, so the smoking age, try count and
    // main challenge pages start empty.
    KwitCache.current.pendingStartSmokingAge.value = emptySet()
    KwitCache.current.pendingTryCount.value = emptySet()
    KwitCache.current.pendingMainChallenge.value = emptySet()
}

/**
 * Logs the raw step name only when the form runs in the start context; in any other context page
 * appearances are not reported.
 */
private fun sendAnalytics(viewModel: StartOnboardingFormViewModel, value: OnboardingStep) {
    if (viewModel.context != StartOnboardingFormViewContext.start) return
    KwitAppAnalytics.instance.logOnboardingStep(stepName = value.rawValue)
}
