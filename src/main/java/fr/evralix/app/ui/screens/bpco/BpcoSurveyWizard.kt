/*
 * Walks the user through a chain of yes/no and choice pages, where each page's callback opens the
 * next, so all five answers are in scope when the last one arrives. The answers are merged into
 * the session's AzBpco through withSurvey. The result is handed to a Finisher that showAndAwait
 * suspends on, and close cancels that same Finisher.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.SelectionListOBPage
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.model.AzBpco
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.extensions.Finisher

/**
 * Six pages is the longest path: five fixed questions plus the extra question for users at risk.
 */
class BpcoSurveyWizard(val session: UiUserSession) : ProgressWizard(
    session.deps,
    KwitPalette.kwitGreen.color,
    initialPageCount = 6
) {
    /**
     * Shared between showAndAwait, which awaits it, and close, which cancels it.
     */
    private val finisher = Finisher<AzBpco>()

    override var onClose: (suspend () -> Unit)? = { close() }
    override suspend fun close() {
        finisher.cancel()
    }

    suspend fun showAndAwait(): AzBpco {
        canGoBack = false
        val birthYear = session.model.birthYear
        // This preselects the age bracket from the birth year. Born in 1990 and now 2025 gives
        // 2025 < 2030, so index 0 (under 40). With no birth year, nothing is preselected.
        val initialAgeSelection = birthYear?.let { if (Year.now() < it + 40) 0 else 1 }
        SelectionListOBPage.yesNoList(this, getLocalized(R.string.bpcoSurveyDailyCoughPageHeader)).show { dailyCough ->
            SelectionListOBPage.yesNoList(this, getLocalized(R.string.bpcoSurveyLooseCoughPageHeader)).show { looseCough ->
                SelectionListOBPage.yesNoList(
                    this,
                    getLocalized(R.string.bpcoSurveyShortnessOfBreathPageHeader)
                ).show { shortBreath ->
                    SelectionListOBPage.indexList(
                        this,
                        getLocalized(R.string.bpcoSurveyAgeCategoryPageHeader),
                        listOf(
                            getLocalized(R.string.bpcoSurveyChoiceAgeLessThan40),
                            getLocalized(R.string.bpcoSurveyChoiceAgeMoreThan40)
                        ),
                        initialAgeSelection
                    ).show { ageGroup ->
                        SelectionListOBPage.indexList(this, getLocalized(R.string.bpcoSurveyGenderPageHeader), Gender.entries.map { it.localizedText }, null).show { gender ->
                            val azBpco = session.model.azBpco.withSurvey(dailyCough, looseCough, shortBreath, ageGroup, gender)
                            // A null atRisk finishes here just like false.
                            if (azBpco.atRisk != true) {
                                finisher.finishWith(azBpco)
                            } else {
                                // Users at risk get one more question before the survey ends
                                SelectionListOBPage.yesNoList(this, getLocalized(R.string.bpcoSurveyKnowledgePageHeader)).show {
                                    // The finished value is the azBpco built before this page, so
                                    // this answer does not change it.
                                    finisher.finishWith(azBpco)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Suspends until one of the finishWith calls above completes the finisher.
        return finisher.awaitFinish()
    }
}
