/*
 * Enumerates tracked characteristics, each tied to an achievement category; timeSaved maps to the
 * wellbeing category.
 */
package fr.evralix.model

enum class Characteristic(@JvmField val achCat: Achievement.Category) {
    time(Achievement.Category.time), money(Achievement.Category.money), cigarette(Achievement.Category.cigarette),
    life(Achievement.Category.life), co(Achievement.Category.co), timeSaved(Achievement.Category.wellbeing);

    companion object {
        @JvmField val values = values()
    }

}
