/*
 * Runs the first-time onboarding wizard as a chain of nested page callbacks. Each page's `show`
 * continuation opens the next page, so the order is fixed by nesting: identity pages (skipped when
 * the model already holds a value), a transition, a quit-date estimate and optional date, a phase
 * presentation chosen from that date, the start-smoking age, then the cigarette and cost pages.
 * The last callback packs everything into `OBData` and hands it to `then`. Page instances, their
 * `present` flags and `wizard.pageCount` are shared state that each step adjusts before showing
 * its page.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.invalid
import fr.evralix.model.cp.CPPhase
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.days
import fr.evralix.stdlib.years
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.QuitDateEstimation
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.structures.Either

/**
 * Declares its pages as properties built through `newPage` with a string id per page; the `show*`
 * methods below only sequence them.
 */
class OnboardingFlow(deps: KwitUiDeps) : CommonOnboardingFlow(deps) {
    private val namePage: KeyboardWizardOBPage<String, Unit> by newPage("displayName") { newDisplayNamePage(null) }
    private val genderPage: BaseOBPage.SimpleWizardOBPage<Gender> by newPage("gender") {
        val selectionList = vf.selectionListOfTexts(constant(Gender.entries), emptySet(), textFor = GenderLabelGetter)
        BaseOBPage.SimpleWizardOBPage(wizard, getLocalized(R.string.userGenderFormHeader), GenderSelectionGetter(selectionList), GenderPagePositioner(selectionList))
    }
    val userConcernPage: SelectionButtonListOBPage<UserConcern> by newPage("concerns") { UserConcernPage(this)() }

    val startTransitionPage: StartTransitionPage by newPage("transition") { StartTransitionPage(wizard) }

    val birthYearPage: KeyboardWizardOBPage<Int, Unit> by newPage("birthYear") { newBirthYearPage(null) }

    private val quitDateEstimationPage: BaseOBPage.SimpleWizardOBPage<QuitDateEstimation> by newPage("quitDateEstimation") {
        val selectionList = vf.selectionListOfTexts(constant(QuitDateEstimation.entries), emptySet(), textFor = QuitDateEstimationLabelGetter)
        // The header is empty here because `showAttempt` writes a name-personalised label into it
        // before every showing.
        BaseOBPage.SimpleWizardOBPage(wizard, "", QuitDateEstimationSelectionGetter(selectionList), QuitDateEstimationPagePositioner(selectionList))
    }
    private val quitDatePage: PickerWizardOBPage<Either<ZonedDateTime, Unit>> by newPage("quitDate") {
        // The date passed to the picker is computed as twenty years before the moment this block
        // runs.
        vf.newQuitDatePage(wizard, ZonedDateTime.now() - 20.years)
    }

    private val cigsPerDayPage: CPDPage by newPage("cigPerDay") { CPDPage(true, null) }
    private val cigsPerPackPage: CPPPage by newPage("cigPerPack") { CPPPage(true, null) }
    /**
     * Unlike the two cigarette pages, this one is public and takes a second `true` argument.
     */
    val packCostPage: PackCostPage by newPage("packCost") { PackCostPage(true, true, null) }

    /**
     * Sets the wizard options before any page shows, since pages read them while displayed. With a
     * model holding only a display name and gender, the count is 9 + 3 = 12; with a null model it
     * is 14.
     */
    suspend fun showOnboarding(canGoBack: Boolean, model: AppUserModel?, then: suspend (OBData) -> Unit) {
        wizard.canGoBack = canGoBack
        wizard.amplitude = true
        wizard.nextButtonText = getLocalized(R.string.buttonContinue)
        // 9 fixed pages plus one for each value the model doesn't provide yet
        wizard.pageCount = 9 + listOf(
            model?.displayName,
            model?.gender,
            model?.birthYear,
            model?.reasonToChange,
            model?.userConcerns
        ).count { it == null }
        // Each `showIfEmpty` gets the model value or null plus an adapter. The name and birth-year
        // results arrive as pairs whose second part is ignored. Reason to change is never asked
        // here and passes through from the model unchanged.
        namePage.showIfEmpty(model?.displayName, Adapter.simplifyPairTUnit()) { (displayName, _) ->
            genderPage.showIfEmpty(model?.gender, Adapter.identity()) { gender ->
                birthYearPage.showIfEmpty(model?.birthYear?.asInt, Adapter.simplifyPairTUnit()) { (birthYear, _) ->
                    userConcernPage.showIfEmpty(model?.userConcerns, Adapter.identity()) { userConcerns ->
                        startTransitionPage.show {
                            // The birth year is carried as an Int through the pages and wrapped
                            // into `Year` only at this point.
                            showAttempt(displayName, gender, Year(birthYear), model?.reasonToChange, userConcerns, then)
                        }
                    }
                }
            }
        }
    }

    /**
     * The single result of the flow. `programStart` is stamped when the last page completes.
     */
    data class OBData(
        @JvmField val displayName: String,
        @JvmField val gender: Gender,
        val birthYear: Year,
        @JvmField val phaseId: CPPhase.Id,
        @JvmField val quitDate: Instant?,
        @JvmField val reasonToChange: ReasonToChange?,
        @JvmField val userConcerns: List<UserConcern>?,
        @JvmField val startSmokingAge: UserAgeRange?,
        @JvmField val tryCount: UserTryCount?,
        @JvmField val mainChallenge: UserMainChallenge?,
        @JvmField val cigarettesPerDay: Int,
        @JvmField val cigarettesPerPack: Int,
        @JvmField val packCost: Money,
        @JvmField val programStart: Instant,
    ) {
        /**
         * Falls back to the program start when no quit date was given, for example after answering
         * "don't know".
         */
        val packCostDate: Instant get() = quitDate ?: programStart
    }

    /**
     * Shows the personalised estimation question, then either skips straight to the phase pages or
     * first asks for a concrete quit date.
     */
    suspend fun showAttempt(displayName: String, gender: Gender, birthYear: Year, reasonToChange: ReasonToChange?, userConcerns: List<UserConcern>?, then: suspend (OBData) -> Unit) {
        // The base is captured at entry and the branch assigns `base + 1` rather than
        // incrementing, so the total does not keep growing if the callback runs more than once.
        val baseTotalPageCount = wizard.pageCount
        quitDateEstimationPage.questionView.label.remAssign(getLocalized(R.string.inputQuitDateEstimationHeader).put("name", displayName))
        quitDateEstimationPage.show { estimation ->
            if (estimation == QuitDateEstimation.dontKnow) {
                // A "don't know" answer passes a null quit date, which always leads to the
                // preparation presentation.
                showPhasePresentation(displayName, gender, birthYear, null, reasonToChange, userConcerns, then)
            } else {
                wizard.pageCount = baseTotalPageCount + 1
                quitDatePage.questionView.label.remAssign(getLocalized(R.string.inputQuitDate))
                quitDatePage.show { qd -> showPhasePresentation(displayName, gender, birthYear, qd, reasonToChange, userConcerns, then) }
            }
        }
    }

    suspend fun showPhasePresentation(
        displayName: String,
        gender: Gender,
        birthYear: Year,
        qd: Either<ZonedDateTime, Unit>?,
        reasonToChange: ReasonToChange?,
        userConcerns: List<UserConcern>?,
        then: suspend (OBData) -> Unit
    ) {
        // Captured before `doShowFinished` may assign `base + 1`, for the same reason as in
        // `showAttempt`.
        val baseTotalPageCount = wizard.pageCount
        val minimalStartDateOriginal = Instant.now() // current time, compared to the quit date
        // A null `qd` stays null. A Left yields its instant. A Right (Unit) becomes "now", so it
        // falls into the already-quit maintenance case below.
        val qdi = qd?.let { it.leftOrNull?.instant ?: minimalStartDateOriginal }
        // Logs the chosen phase, asks the start-smoking age, then moves on to the cigarette pages
        // with no try count or main challenge.
        val finishAndShowCigsPages: suspend (CPPhase.Id) -> Unit = { phase ->
            analytics.logPhaseChosen(phase)
            startSmokingAgePage.show { ageGroup ->
                showCigsPages(phase, displayName, gender, birthYear, qd, reasonToChange, userConcerns, ageGroup, null, null, then)
            }
        }
        // Handed only to the far-future preparation page as its last argument. When run, it shows
        // a "become maintenance" presentation and then continues as maintenance.
        val doShowFinished: suspend () -> Unit = {
            wizard.pageCount = baseTotalPageCount + 1
            PhasePresentation(
                wizard,
                getLocalized(R.string.inputPhaseMaintenancePresentationHeaderBecome),
                getLocalized(R.string.inputPhaseMaintenancePresentationTextBecome) + "\n" + getLocalized(R.string.inputPhaseMaintenancePresentationTextCommon),
                CPPhase.Id.maintenance,
                null
            ).show { finishAndShowCigsPages(CPPhase.Id.maintenance) }
        }
        // Branches are checked in order. No date means preparation. A date now or in the past
        // means maintenance ("stay"). A date within 5 days means maintenance too. Anything later
        // means preparation plus the follow-up. For example, 3 days ahead gives maintenance and 10
        // days ahead gives preparation.
        val obPage = when {
            qdi == null -> PhasePresentation(
                wizard,
                getLocalized(R.string.inputPhasePreparationPresentationHeader),
                getLocalized(R.string.inputPhasePreparationPresentationText),
                CPPhase.Id.preparation,
                null,
            )

            qdi <= minimalStartDateOriginal -> PhasePresentation(
                wizard,
                getLocalized(R.string.inputPhaseMaintenancePresentationHeaderStay),
                getLocalized(R.string.inputPhaseMaintenancePresentationTextStay) + "\n" + getLocalized(R.string.inputPhaseMaintenancePresentationTextCommon),
                CPPhase.Id.maintenance,
                null
            )
            // Reached only when `qdi` is after now, so the range runs forward and its duration is
            // positive.
            minimalStartDateOriginal.rangeTo(qdi).duration <= 5.days -> PhasePresentation(
                wizard,
                getLocalized(R.string.inputPhaseMaintenancePresentationHeaderStay),
                getLocalized(R.string.inputPhaseMaintenancePresentationTextStay) + "\n" + getLocalized(R.string.inputPhaseMaintenancePresentationTextCommon),
                CPPhase.Id.maintenance,
                null
            )

            else -> PhasePresentation(
                wizard,
                getLocalized(R.string.inputPhasePreparationPresentationHeader),
                getLocalized(R.string.inputPhasePreparationPresentationText),
                CPPhase.Id.preparation,
                doShowFinished,
            )
        }
        // The page's callback receives the phase id, which is forwarded so the choice made on
        // screen is what gets logged and stored.
        obPage.show { finishAndShowCigsPages(it) }
    }

    suspend fun showCigsPages(
        phase: CPPhase.Id,
        displayName: String,
        gender: Gender,
        birthYear: Year,
        qd: Either<ZonedDateTime, Unit>?,
        reasonToChange: ReasonToChange?,
        userConcerns: List<UserConcern>?,
        ageGroup: UserAgeRange?,
        userTryCount: UserTryCount?,
        userMainChallenge: UserMainChallenge?,
        then: suspend (OBData) -> Unit
    ) {
        // Each cost page's `present` flag is set just before it is shown, and is true only in the
        // preparation phase.
        val isPreparation = (phase == CPPhase.Id.preparation)
        cigsPerDayPage.present = isPreparation
        cigsPerDayPage.show { (cpd, _) ->
            cigsPerPackPage.present = isPreparation
            cigsPerPackPage.show { (cpp, _) ->
                packCostPage.present = isPreparation
                // The price and currency from the last page form the `Money`. Only a Left quit
                // date becomes an instant, and a Right or null gives no quit date in the result.
                packCostPage.show { (packPrice, currency) ->
                    then(
                        OBData(
                            displayName, gender, birthYear, phase, qd?.leftOrNull?.instant, reasonToChange, userConcerns,
                            ageGroup, userTryCount, userMainChallenge, cpd, cpp, Money(packPrice, currency), Instant.now()
                        )
                    )
                }
            }
        }
    }
}
