/*
 * Builds the goals block of the dashboard: a top card for the next goal, then one small card per
 * goal category and a trophies card. Each small card is a DashboardSmallCard around a view model
 * whose getters read the goal model when asked, so counts and fill levels follow current state.
 * Clicks log a "goals" dashboard action, then open a screen on the shared scene through
 * cachedViews. The move functions give other code the same navigation without a click.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.ui.screens.trophies.TrophiesListView
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.description
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiSessionShortcutsNoDisplay
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.SceneView
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalStatus
import fr.evralix.model.goals.Goals
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class DashboardGoalCards(override val session: UiUserSession, private val scene: SceneView) : DashboardSmallCardBlock(session.deps), KwitUiSessionShortcutsNoDisplay {

    suspend fun moveToNextGoal() {
        cachedViews.nextGoalPage.show(scene)
    }

    suspend fun moveToGoalCategory(cat: GoalCategory) {
        cachedViews.goalCategoryScreen.show(cat, scene)
    }

    /**
     * The category screen is shown for the goal's own category before showCard, so the card is
     * requested on the screen that lists that goal.
     */
    suspend fun moveToGoalScreen(goal: Goal<*>) {
        cachedViews.goalCategoryScreen.show(goal.category, scene)
        cachedViews.goalCategoryScreen.showCard(goal)
    }

    /**
     * Cards come from cached, keyed by category; smallCards calls it once for each GoalCategory
     * entry.
     */
    private val allGoalCategoryCardModels = cached { cat: GoalCategory -> DashboardSmallCard(session, GoalCategoryCardModel(cat)) }

    private inner class GoalCategoryCardModel(@JvmField val category: GoalCategory) : DashboardSmallCard.ViewModel {
        override val colors: KwitPalette.Colors get() = c[category]
        override val image: Drawing get() = images[category]
        override val title: String get() = category.string
        /**
         * The dot shows how many goals in this category have status unlockable.
         */
        override val dotValue: Int? get() = model.goalCount(category, GoalStatus.unlockable)
        /**
         * Unlocked over total as a float, e.g. 3 unlocked of 12 gives 0.25; a category with zero
         * goals gives 0/0f, which is NaN.
         */
        override val fillRatio: Float get() = model.goalCount(category, GoalStatus.unlocked) / model.goalCount(category).toFloat()
        override val locked: Boolean get() = false
        override val premiumOnly: Boolean get() = false

        override suspend fun onSuccessfulClick() {
            KwitAppAnalytics.instance.logDashboardAction("goals", category = category.name)
            cachedViews.goalCategoryScreen.show(category, scene)
        }
    }

    private val trophyCard = DashboardSmallCard(session, TrophyCardModel())

    /**
     * Colors, image, title and the flags are fixed when the model is built; only fillRatio is a
     * getter, so it is recomputed from TrophyData.shared on each read.
     */
    private inner class TrophyCardModel : DashboardSmallCard.ViewModel {
        override val locked: Boolean = false
        override val premiumOnly: Boolean = false
        override val colors: KwitPalette.Colors = c.trophy
        override val image: Drawing = images.trophiesGoal
        override val title: String = R.string.goalCategoryNameTrophies.localized
        // The numerator is converted first so the division is in float, e.g. 5 unlocked of 20
        // accessible gives 0.25.
        override val fillRatio: Float get() = TrophyData.shared.unlockedCount.toFloat() / TrophyData.shared.accessibleCount
        override val dotValue: Int? get() = null

        override suspend fun onSuccessfulClick() {
            KwitAppAnalytics.instance.logDashboardAction("goals", category = "trophies")
            TrophiesListView(session).show(scene)
        }
    }

    override val topCard: KView = NextGoalCard()
    /**
     * Category cards come in GoalCategory.entries order, with the trophies card always last.
     */
    override val smallCards: List<KView> by observe { GoalCategory.entries.map { allGoalCategoryCardModels(it) } + trophyCard }
    /**
     * NextGoalCard can still render without a next goal because it falls back to a placeholder, so
     * this flag alone hides it.
     */
    override val showTopCard get() = model.nextGoal != null
    override val header: String get() = R.string.goalHeader.localized

    inner class NextGoalCard : KwitProxyKView(deps) {
        // Falls back to a placeholder goal when there is no next goal
        private val current by observe { model.nextGoal ?: Goals.placeholder }

        private val iconView = vf.image { t.images[current] }
        /**
         * The bar takes the current category's tint and is given the current second, so the ratio
         * is worked out against the present time.
         */
        private val progressBar = vf.progressBar({ t.progressStyle.copy(cardTint) }) { model.goalCompletionRatio(current, now.currentSecond.get()) }
        private val iconAndProgress = vf.layoutView {
            addAt(iconView) {}
            // The bar sits a small margin below the icon and spans exactly the icon's width.
            addAt(progressBar) { top += ClearTheme.smallMargin; left = iconView.left; right = iconView.right }
        }

        private val disclosure = vf.disclosureSmall()
        /**
         * The heading says "available" when the shown goal is unlockable and "next" otherwise.
         */
        private val titleView: Label by lazy { vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular12Secondary).label { (if (model.getGoalStatus(current) == GoalStatus.unlockable) R.string.goalAvailable else R.string.goalNext).localized + "\n" } }
        private val desc: Label by lazy { vf.label()(HGravity.LEFT).ellipsize(true)(ThemeFonts::regular12).label { description(current, model) } }

        override val realView: DrawnCardView = vf.cardView {
            addAt(iconAndProgress) { top = 0f; left = 0f }
            // The disclosure is placed top-right here and re-centred vertically once every other
            // view is laid out.
            addAt(disclosure) { top = 0f; right = xmax!! }
            addAt(titleView) { top = 0f; left = iconAndProgress.right + ClearTheme.defaultMargin; right = disclosure.left - ClearTheme.smallMargin }
            addAt(desc) { bottom = iconAndProgress.bottom; left = titleView.left; right = titleView.right }
            // This runs after all addAt calls because maxBottom depends on them; moved earlier,
            // the centre would use a smaller height.
            disclosure.centerY = maxBottom / 2f
        }.onClick {
            KwitAppAnalytics.instance.logDashboardAction("goals", category = "next")
            cachedViews.nextGoalPage.show(scene)
        }

        /**
         * A getter, so the tint follows whichever goal current holds.
         */
        private val cardTint: Color get() = t.colors[current.category].color
    }
}
