/*
 * Lists goal categories, each with a free flag and a display colour. Only the first three
 * categories are free, and the enum names form the first part of key strings; values caches the
 * array.
 */
package fr.evralix.model.goals

import androidx.compose.ui.graphics.Color
import fr.evralix.android.classes.themes.KwitColors

enum class GoalCategory(@JvmField val isFreeCategory: Boolean, val color: Color) {
	health(true, KwitColors.primaryPink),
	progress(true, KwitColors.primaryYellow),
	ecology(true, KwitColors.primaryLightGreen),
	body(false, KwitColors.primaryOrange),
	wellbeing(false, KwitColors.primaryAzur),
	lungs(false, KwitColors.primaryBlue),
	time(false, KwitColors.primaryLightBlue),
	nicotine(false, KwitColors.primaryPurple);

	companion object {
		@JvmField val values = GoalCategory.values()
	}
}
