/*
 * Fills a dashboard card block for the CP preparation steps with one small card per step, and it
 * has no visible top card. Each card is driven by a `CPStepCard` view model whose getters re-read
 * the model on every access. A card is locked, badged or filled according to where the user stands
 * relative to the current or next step, and clicking it opens that step's screen in the given
 * scene.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.KwitUiSessionShortcutsNoDisplay
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPStepMainScreen
import fr.evralix.applib.KView
import fr.evralix.applib.views.SceneView
import fr.evralix.model.cp.CPStep

class DashboardCPCards(
    override val session: UiUserSession,
    private val scene: SceneView,
) : DashboardSmallCardBlock(session.deps), KwitUiSessionShortcutsNoDisplay {
    override val header: String get() = getLocalized(R.string.cpPreparationDashboardHeader)
    override val topCard: KView = vf.layoutView {  }
    override val showTopCard get() = false
    /**
     * The cards are built once, in the order of `CPStep.Id.values`.
     */
    override val smallCards: List<KView> = CPStep.Id.values.map { id -> DashboardSmallCard(session, CPStepCard(id)) }

    private inner class CPStepCard(@JvmField val stepId: CPStep.Id): DashboardSmallCard.ViewModel {
        override val premiumOnly get() = stepId.premiumOnly
        /**
         * A card is locked when there is no current step, or when its index is later than the
         * current one. For example, with the current index at 2, step 3 is locked while steps 1
         * and 2 are not.
         */
        override val locked get() = run { val cs = model.currentOrNextCPStepId; cs == null || stepId.index > cs.index }
        override val colors get() = c[stepId]
        /**
         * Only the current step shows a dot, and a count of zero becomes null so no empty badge
         * appears.
         */
        override val dotValue: Int? get() = if (model.currentOrNextCPStepId == stepId) model.cpUnfinishedActivitiesCount(stepId).takeIf { it != 0 } else null
        override val image get() = images.iconFor(stepId)
        override val title get() = stepId.displayName
        override val fillRatio get() = model.stepCompletionRatio(stepId)

        override suspend fun onSuccessfulClick() {
            // The analytics event is logged before the step screen is shown.
            KwitAppAnalytics.instance.logDashboardAction("cp", stepId = stepId)
            CPStepMainScreen(session, stepId).show(scene)
        }
    }
}
