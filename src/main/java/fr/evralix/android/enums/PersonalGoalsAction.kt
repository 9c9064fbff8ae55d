/*
 * Enumerates personal-goal actions as a StringEnum keyed by constant name.
 */
package fr.evralix.android.enums

import fr.evralix.stdlib.StringEnum

enum class PersonalGoalsAction : StringEnum {
    detail,
    addButton,
    premiumButton,
    ;

    override val rawValue: String get() = name
}
