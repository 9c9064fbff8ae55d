/*
 * Shows the screen for one achievement category: a colored title and icon, the count of unlocked
 * achievements out of 12, the xp total, and a recycling list of that category's achievements.
 * Calling open sets the observed category parameter. The derived values, including
 * firstAchievementUnlockable, read that parameter. open then scrolls the list to the first
 * unlockable entry and pushes the view over profilePage. Each list cell observes its achievement's
 * state and shows an unlock date with an arrow, a progress bar, or an unlock button. Taps go
 * through showCard, which opens the unlock pager or the detail modal depending on the state.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.GeneralImageId
import fr.evralix.app.ui.KwitDrawings
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.ExtraFeaturesPromotion
import fr.evralix.applib.DelegatingKView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.model.Achievement
import fr.evralix.model.AppScreen
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.ScreenSource
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.doNothing
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.sp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.ui.HGravity

class AchievementCategoryDetail(deps: KwitUiDeps, private val profilePage: ProfilePage): KwitUiShortcuts(deps) {
    // Parameter.
    private var param by Var(Achievement.Category.health)

    // State
    private val firstAchievementUnlockable by observing { Achievement.allByCategory[param].withIndex().firstOrNull { vf.model.stateOf(it.value) == Achievement.State.unlockable } }

    // UI
    private val backButton = vf.backButton { nav.goBack() }
    /**
     * Supplies the promotion button that is placed in the layout below, next to the back button.
     */
    private val extraFeaturesPromotionUI = ExtraFeaturesPromotion(deps, PaywallSource.achievements, PaywallType.achievements)
    private val title = vf.label { Text(getString(param), fonts.bold30.tinted(t.colorsFor(param).color)) }
    private val icon = vf.image { t.iconFor(param) }
    /**
     * The denominator is the fixed number 12, not the category's list size; for example, 5
     * unlocked achievements display as "5 / 12".
     */
    private val counter = vf.label { Text.Span(formatted(vf.model.achievementCount(param, Achievement.State.unlocked)), fonts.bold16(t.colorsFor(param).color)) + Text.Span(" / " + formatted(12), fonts.medium16Secondary) }
    private val xp = vf.label { Text("${formatted(vf.model.xp)} xp", fonts.bold16.tinted(t.colorsFor(param).color)) }
    /**
     * Rows come from allByCategory[param], the same list firstAchievementUnlockable indexes, so
     * its index is a valid scroll position here; each row is a CellViews bound to an observable
     * achievement.
     */
    private val detailListView = vf.recyclingList({ Achievement.allByCategory[param] }, Achievement.all.first(), ::CellViews)

    // Compound UI

    private val root = named(withThemeBackground(vf.layoutView {
        backButton {
            top = Theme.stdVMargin
            left = 0f
        }

        extraFeaturesPromotionUI.putButton(this)

        title {
            top = 100.dp
            left = Theme.stdHMargin
        }
        icon {
            // Offsets the icon from its default position with +=, while the title above gets an
            // absolute top of 100dp.
            top += Theme.smallMargin
            left = Theme.stdHMargin
            squareSize = 30.sp
        }
        counter {
            // Counter and xp share the icon's vertical center, forming a single row under the
            // title.
            centerY = icon.centerY
            left = icon.right + Theme.smallMargin
        }
        xp {
            centerY = counter.centerY
            right = xmax!! - Theme.stdHMargin
        }
        detailListView { fillBottom(top = 10.dp) }
    }), "AchievementCategoryDetail")
    private val nav = NavHelper(root, Transitions.coverHorizontal)

    // Logic
    suspend fun open(category: Achievement.Category) {
        param = category
        // Resets the scroll first, so a category with no unlockable achievement opens at the top
        // instead of keeping an earlier position.
        detailListView.scrollTo(0, false)
        app.analytics.logScreen_achievementsCategory(category)
        // The index from withIndex is the position within allByCategory[param], so it matches the
        // list row.
        firstAchievementUnlockable?.let {
            detailListView.scrollTo(it.index, false)
        }
        nav.show(profilePage.delegateView)
    }
    /**
     * Locked and unavailable achievements do nothing; only unlockable and unlocked ones open a
     * modal.
     */
    suspend fun showCard(a: Achievement) {
        when (model.stateOf(a)) {
            Achievement.State.locked -> doNothing()
            Achievement.State.unlockable -> {
                analytics.logScreen_achievementUnlock(a)
                loci.achievementUnlockPager.showModal(AppScreen.achievementsCategories, a)
                // The model is marked unlocked only after showModal returns, and each cell's state
                // is recomputed from the model through stateOf.
                model.achievementUnlocked(a)
            }
            Achievement.State.unlocked -> {
                analytics.logScreen_achievementDetail(a, ScreenSource.achievementsCategories)
                loci.achievementDetail.showModal(AppScreen.achievementDetail, a)
            }
            Achievement.State.unavailable -> doNothing()
        }
    }

    private inner class CellViews(private val ach: Obs<Achievement>): DelegatingKView {
        /**
         * Every cell view below reads this state, so a model change restyles the dot and the label
         * and changes the layout branch.
         */
        private val state = observe { vf.model.stateOf(ach()) }
        private val leftDot = vf.image { KwitDrawings.listLeftDot(when (state()) {
            Achievement.State.locked -> KwitPalette.light
            Achievement.State.unlockable -> t.colorsFor(param).color
            Achievement.State.unlocked -> t.colorsFor(param).color
            Achievement.State.unavailable -> KwitPalette.light
        }, false) }
        private val label = vf.label(HGravity.LEFT, multiline = true) { when (state()) {
            Achievement.State.locked -> Text(getDescription(ach()), fonts.bold14Secondary)
            Achievement.State.unlockable -> Text(s.achievementReadyToUnlock, fonts.bold14(t.colorsFor(param).color))
            Achievement.State.unlocked -> Text(getDescription(ach()), fonts.bold14)
            Achievement.State.unavailable -> Text.EMPTY
        } }
        /**
         * These lazy views are created only when a cell first lays out the branch that uses them;
         * the date is empty when the model has no unlockable date.
         */
        private val unlockDateLabel by lazy { vf.label(HGravity.LEFT) { Text(model.achievementUnlockableDate(ach())?.toLocal()?.let { date -> formatted(date, DateFormatterStyle.SHORT) }.orEmpty(), fonts.light12Secondary) } }
        private val unlockButton by lazy { vf.button({ t.buttons.kwit.copy(fill = t.colorsFor(param).color) }, { s.buttonUnlockAchievement }) {
            showCard(ach())
        } }
        private val progress by lazy { vf.progressBar({ t.progressStyle.copy(color = t.colorsFor(param).color) }) { model.completionRatio(ach()) } }
        /**
         * Truncates toward zero, so a ratio of 0.456 shows as 45%.
         */
        private val ratioNbr by observing { (model.completionRatio(ach()) * 100).toInt() }
        private val ratioLabel by lazy { vf.label(HGravity.LEFT) { Text("$ratioNbr%", fonts.bold14(t.colorsFor(param).color)) } }
        private val rightArrow = vf.image(GeneralImageId.disclosure, KwitPalette.light)
        /**
         * A tap on the cell acts only when the achievement is unlocked; an unlockable achievement
         * is unlocked through its button instead.
         */
        override val delegateView = onClick(vf.layoutView(autoHeight = true) {
            val currentState = state()
            label {
                // Indents the text past the dot, using one margin on each side of the dot's width.
                left = Theme.stdHMargin * 2 + leftDot.intrinsicWidth!!
                // Reserves the arrow's width plus a margin only for unlocked rows, where the arrow
                // is laid out.
                right = xmax!! - Theme.stdHMargin - (if (currentState == Achievement.State.unlocked) rightArrow.intrinsicWidth!! + Theme.stdHMargin else 0f)
            }

            if (currentState == Achievement.State.unlocked) {
                unlockDateLabel {
                    left = label.left
                    right = label.right
                }
                rightArrow {
                    centerY = unlockDateLabel.centerY
                    right = xmax!! - Theme.stdHMargin
                }
            } else if (currentState == Achievement.State.locked || (currentState == Achievement.State.unlockable && firstAchievementUnlockable?.value != ach())) {
                // Only the first unlockable achievement gets a button; the others show their progress like locked ones
                progress {
                    top += Theme.smallMargin
                    left = label.left
                    right = label.right
                }
                ratioLabel {
                    top += Theme.tinyMargin
                    right = progress.right
                }
            } else if (currentState == Achievement.State.unlockable) {
                unlockButton {
                    right = label.right
                }
                // Adds space below the button; the dot's bottom is then measured from this cursor.
                ycursor += Theme.defaultMargin
            }
            leftDot {
                left = Theme.stdHMargin
                top = 0f
                // Stretching the dot down to the current cursor makes its height follow whichever
                // branch was laid out above.
                bottom = ycursor + Theme.defaultMargin
            }
        }) { if (state() == Achievement.State.unlocked) showCard(ach()) }
    }
}
