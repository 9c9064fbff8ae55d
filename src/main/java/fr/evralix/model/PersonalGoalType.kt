/*
 * Lists the two personal goal kinds, each with selected and unselected drawables, a title string
 * resource and a numeric id. The id is matched by invoke, and rawValue is the entry name.
 */
package fr.evralix.model

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.stdlib.StringEnum

enum class PersonalGoalType(val selectedImageId: Int, val unselectedImageId: Int, val localizedTitleId: Int, val id: Int) :
    StringEnum {
    money(
        R.drawable.personal_goals_type_money_selected,
        R.drawable.personal_goals_type_money_unselected,
        R.string.personalGoalsProcessTypeMoneyTitle,
        1
    ),
    time(
        R.drawable.personal_goals_type_time_selected,
        R.drawable.personal_goals_type_time_unselected,
        R.string.personalGoalsProcessTypeTimeTitle,
        2
    ),
    ;

    val localizedTitle get() = localizedTitleId.localized
    override val rawValue get() = name

    companion object {
        /**
         * Returns null for a null or unknown id, for example 3.
         */
        operator fun invoke(id: Int?) = entries.firstOrNull { it.id == id }
    }
}
