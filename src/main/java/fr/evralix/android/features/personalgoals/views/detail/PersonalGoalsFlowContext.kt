/*
 * Names the contexts a personal goal screen is opened in, with each name as its raw value.
 */
package fr.evralix.android.features.personalgoals.views.detail

import fr.evralix.stdlib.StringEnum

enum class PersonalGoalsFlowContext: StringEnum {
    creation, consultation, edition, moneySplitting;
    override val rawValue: String get() = name
}
