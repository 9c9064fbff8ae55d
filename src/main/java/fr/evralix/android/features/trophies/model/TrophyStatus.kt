/*
 * Two trophy states whose string raw value is their enum name.
 */
package fr.evralix.android.features.trophies.model

import fr.evralix.stdlib.StringEnum

enum class TrophyStatus : StringEnum {
    locked,
    unlocked;

    override val rawValue: String get() = name
}
