/*
 * Enumerates profile action types as a StringEnum keyed by constant name.
 */
package fr.evralix.android.enums

import fr.evralix.stdlib.StringEnum

enum class ProfileActionType : StringEnum {
    settings,
    avatar,
    complete,
    ;

    override val rawValue: String get() = name
}
