package fr.evralix.android.features.trophies.model

import fr.evralix.stdlib.StringEnum

enum class TrophyProgressType: StringEnum {
    daysStreak, shares;

    /**
     * The raw value is the constant name, so renaming a constant changes it.
     */
    override val rawValue: String get() = name
}
