/*
 * Lists goals for a page that suggests the next goals to work on, built on GoalListPage. The goals
 * list is built inside observe from freeOnly, the current second and the model's goal statuses and
 * completion ratios. It joins three ordered groups, then drops inaccessible goals according to
 * freeOnly. filterSpinner reads and writes freeOnly, and fillTop shows it only to non-premium
 * users. Each row is a CellViews, whose title layout puts a premium crown before locked,
 * inaccessible goals when the user is not premium.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.Spinner
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalStatus
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class NextGoalPage(session: UiUserSession): GoalListPage(session) {

    /**
     * Spinner choice: false keeps inaccessible goals that are still incomplete, and true hides
     * every inaccessible goal.
     */
    private val freeOnly = Var(false)

    // Unlockable goals first, then started locked goals (most advanced first), then not-started locked goals
    override val goals: Obs<List<Goal<*>>> = observe {
        val freeOnly = freeOnly.get()
        val instant = now.currentSecond.get()
        val allGoals = model.allGoals.values
        // Goals whose status is neither unlockable nor locked fall into none of the three groups
        // and are never listed.
        val unlockable = allGoals.filter { model.goalStatus(it).get() == GoalStatus.unlockable }
        val lockedInProgress = allGoals
            .filter { model.goalStatus(it).get() == GoalStatus.locked && model.goalCompletionRatio(it, instant) > 0f }
            .sortedByDescending { model.goalCompletionRatio(it, instant) }
        val lockedNotStarted = allGoals
            .filter { model.goalStatus(it).get() == GoalStatus.locked && model.goalCompletionRatio(it, instant) == 0f }
            .sortedBy { model.getGoalUnlockableDate(it) }
        (unlockable + lockedInProgress + lockedNotStarted).filterNot { goal ->
            !model.isGoalAccessible(goal) && (freeOnly || !(model.goalCompletionRatio(goal, instant) < 1f))
        }
    }

    /**
     * Offers false and true, labelled with the all and free-only strings, and is bound to freeOnly
     * in the green palette colour.
     */
    private val filterSpinner: Spinner<Boolean> = vf.spinner(
        listOf(false, true),
        { if (it) R.string.filterFreeOnly.localized else R.string.filterAll.localized },
        freeOnly,
        constant(KwitPalette.kwitGreen.color)
    )

    override val category: GoalCategory? get() = null

    override val unlockAllColor: Color get() = KwitPalette.kwitGreen.color

    override val title: Text get() =
        Text(R.string.goalNextListHeader.localized, fonts.black30)

    override fun createCellViews(goalObs: Obs<out Goal<*>>): GoalListPage.BaseCellViews = CellViews(goalObs)

    override fun LayoutFiller.fillTop() {
        // The free-only filter is only offered to non-premium users
        if (!model.isPremium) {
            // Pins the spinner's right edge one standard margin inside xmax, makes it 150 dp wide
            // and centres it on the back button. A null xmax or other failure goes to
            // assertionFailed, and the positioner is still finished.
            val positioner = _internalGetOrPutPositioner(filterSpinner)
            try {
                positioner.right = xmax!! - ClearTheme.stdHMargin
                positioner.width = 150 * PX.pixelsPerDP
                positioner.centerY = backButton.centerY
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }
    }

    /**
     * Shows the page inside parent through doShow.
     */
    suspend fun show(parent: SceneView) { doShow(parent) }

    private inner class CellViews(goalObs: Obs<out Goal<*>>): GoalListPage.BaseCellViews(goalObs) {

        private val font = fonts.bold14

        /**
         * Built on first use. The label shows the goal's category name in bold 14, coloured by
         * color().
         */
        private val title: Label by lazy {
            vf.label()(HGravity.LEFT).multiline(true).text {
                Text(goal.get().category.string, font(color()))
            }
        }

        override val titleLayout: LayoutFiller.() -> Unit = {
            if (state.get() == GoalStatus.locked && !model.isGoalAccessible(goal.get()) && !model.isPremium) {
                val crownPositioner = _internalGetOrPutPositioner(premiumCrown)
                try {
                    crownPositioner.left = 0f
                    crownPositioner.size = 10 * PX.pixelsPerDP
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(crownPositioner)
                val titlePositioner = _internalGetOrPutPositioner(title)
                try {
                    // The title starts 10 dp right of the 10 dp crown, and the two are then
                    // centred vertically on each other.
                    titlePositioner.left = premiumCrown.right + 10 * PX.pixelsPerDP
                    titlePositioner.top = 0f
                    titlePositioner.right = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(titlePositioner)
                alignCenterY(premiumCrown, title)
            }
            else {
                // Without a crown, the title spans the full width from 0 to xmax.
                val titlePositioner = _internalGetOrPutPositioner(title)
                try {
                    titlePositioner.left = 0f
                    titlePositioner.right = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(titlePositioner)
            }
        }
    }

}
