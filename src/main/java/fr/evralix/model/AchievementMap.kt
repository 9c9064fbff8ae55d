/*
 * Maps every Achievement to a value, with its index as the slot.
 */
package fr.evralix.model

import fr.evralix.stdlib.structures.EnumLikeMap

class AchievementMap<T>(values: Array<T>) : EnumLikeMap<Achievement, T>(Achievement.values, values) {
    override fun index(key: Achievement) = key.index
}
