/*
 * Shows the goals of one category as a list page. The goal list, title colour, icon and counter
 * all read the observable category, so show sets it before calling doShow. fillTop lays out the
 * header: an optional premium promotion button at the top right, then the icon below the title
 * with the counter beside it.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.PremiumButtonFactory
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.views.SceneView
import fr.evralix.model.PaywallSource
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalStatus
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe

class GoalCategoryScreen(session: UiUserSession) : GoalListPage(session) {
	/**
	 * Reads both the category and the model's per-category entry, so it is recomputed when either
	 * changes.
	 */
	override val goals=observe{model.goalUnlockableDatesByCategory[category]()}
	override var category by Var(GoalCategory.health)
	private val extraFeaturesPromotionUI= PremiumButtonFactory(session, PaywallSource.goals)
	private val color get()=c[category].color
	override val title get()=Text(category.string,fonts.black30(color))
	override val unlockAllColor get()=color
	private val icon=vf.image{images[category].withSize(20 * PX.pixelsPerDP)}
	// "unlocked / total" goals of the current category
	private val counter=vf.label().text{
		Text(goals().count{model.getGoalStatus(it)==GoalStatus.unlocked}.formatted(), fonts.bold16(color)) + Text(" / " + goals().size.formatted(), fonts.regular16Secondary)
	}

	override fun createCellViews(goalObs: Obs<Goal<*>>)=BaseCellViews(goalObs)

	override fun LayoutFiller.fillTop() {
		ycursor=0f
		// The button is placed only when premium should be offered and the factory returns a view.
		if(model.shouldBeOfferedPremium) extraFeaturesPromotionUI.get()?.let{
			+it at {right=xmax!! - ClearTheme.stdHMargin; top=ClearTheme.smallMargin}
		}
		+icon at {top=titleView.bottom + ClearTheme.smallMargin; left=ClearTheme.stdHMargin; squareSize=ClearTheme.goalPageTitleIconDp * PX.pixelsPerDP}
		+counter at {centerY=icon.centerY; left=icon.right + 8 * PX.pixelsPerDP}
	}

	suspend fun show(category:GoalCategory, parent: SceneView) {
		// Set before doShow so the page is shown for the new category.
		this.category = category
		doShow(parent)
	}
}
