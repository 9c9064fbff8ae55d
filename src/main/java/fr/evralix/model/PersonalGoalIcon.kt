/*
 * Lists the icons a personal goal can use. Each icon carries a plain, a selected and an unselected
 * drawable, and it maps to and from a 1-based numeric id. As a StringEnum, its raw value is the
 * constant's name.
 */
package fr.evralix.model

import fr.evralix.android.R
import fr.evralix.stdlib.StringEnum

enum class PersonalGoalIcon(@JvmField val imageId: Int, @JvmField val selectedImageId: Int, @JvmField val unselectedImageId: Int): StringEnum {
    present(imageId = R.drawable.personal_goals_icon_present, selectedImageId = R.drawable.personal_goals_icon_present_selected, unselectedImageId = R.drawable.personal_goals_icon_present_unselected),
    heart(imageId = R.drawable.personal_goals_icon_heart, selectedImageId = R.drawable.personal_goals_icon_heart_selected, unselectedImageId = R.drawable.personal_goals_icon_heart_unselected),
    book(imageId = R.drawable.personal_goals_icon_book, selectedImageId = R.drawable.personal_goals_icon_book_selected, unselectedImageId = R.drawable.personal_goals_icon_book_unselected),
    ticket(imageId = R.drawable.personal_goals_icon_ticket, selectedImageId = R.drawable.personal_goals_icon_ticket_selected, unselectedImageId = R.drawable.personal_goals_icon_ticket_unselected),
    shoes(imageId = R.drawable.personal_goals_icon_shoes, selectedImageId = R.drawable.personal_goals_icon_shoes_selected, unselectedImageId = R.drawable.personal_goals_icon_shoes_unselected),
    suitcase(imageId = R.drawable.personal_goals_icon_suitcase, selectedImageId = R.drawable.personal_goals_icon_suitcase_selected, unselectedImageId = R.drawable.personal_goals_icon_suitcase_unselected),
    planet(imageId = R.drawable.personal_goals_icon_planet, selectedImageId = R.drawable.personal_goals_icon_planet_selected, unselectedImageId = R.drawable.personal_goals_icon_planet_unselected),
    healthy(imageId = R.drawable.personal_goals_icon_healthy, selectedImageId = R.drawable.personal_goals_icon_healthy_selected, unselectedImageId = R.drawable.personal_goals_icon_healthy_unselected),
    trophy(imageId = R.drawable.personal_goals_icon_trophy, selectedImageId = R.drawable.personal_goals_icon_trophy_selected, unselectedImageId = R.drawable.personal_goals_icon_trophy_unselected),
    ;

    override val rawValue: String get() = name

    /**
     * Ids follow declaration order, so present is 1 and trophy is 9. Reordering or inserting
     * constants changes the id of every icon after that point.
     */
    val id get() = ordinal + 1

    companion object {
        /**
         * A null id gives null, and so does an out-of-range id. For example, 1 gives present,
         * while 0 looks up index -1 and 10 looks up index 9; both return null.
         */
        operator fun invoke(id: Int?) = id?.let { entries.getOrNull(it - 1) }
    }
}
