/*
 * Enumerates personal-goal interactions as a StringEnum whose raw value is each constant name.
 */
package fr.evralix.android.enums

import fr.evralix.stdlib.StringEnum

enum class PersonalGoalsInteraction : StringEnum {
    creation,
    edition,
    moneySplitting,
    deletion,
    completion,
    ;

    override val rawValue: String get() = name
}
