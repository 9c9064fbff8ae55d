/*
 * Each category and level pair is a single shared Achievement, built once by the companion in
 * category-major order; the constructor is private, so invoke and parseOrThrow hand back those
 * instances rather than new ones. An instance's index is its position in that list, which drives
 * ordering and the slots of AchievementMap. The level's thresholds are read from the
 * AchievementLevels arrays at levelIndex. The firebaseId string converts back to the same instance
 * through parseOrThrow and Stringifier.
 */
package fr.evralix.model

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.extensions.lowerCaseAscii
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.FullMap

class Achievement private constructor(val level: Byte, val category: Category) : Comparable<Achievement> {
   enum class Category(val premiumOnly: Boolean) {
      health(false), wellbeing(false), time(false), money(false), cigarette(false), life(true), co(true);

      companion object {
         val values = values()
         val premiumAchievements = values()
         val alwaysAvailableAchievements = values().filter { !it.premiumOnly }.toTypedArray()

         /**
          * Names must match exactly; any other text gives null.
          */
         fun parse(text: String) = values().firstOrNull { it.name == text }
      }
   }

   enum class State {
      locked, unlockable, unlocked, unavailable;

      companion object {
         val values = values()
      }
   }

   override fun toString() = firebaseId
   /**
    * Indices stay below Category count times 12, so subtracting them cannot overflow.
    */
   override fun compareTo(other: Achievement): Int = index - other.index

   val levelIndex get() = level - 1

   /**
    * For example, money level 3 gives "Achievement_money_3".
    */
   val firebaseId = "Achievement_${category.name.lowerCaseAscii}_${level}"
   /**
    * For example, cigarette (ordinal 4) at level 3 gives 4 * 12 + 2 = 50, which is its position in
    * all.
    */
   val index = category.ordinal * AchievementLevels.COUNT + levelIndex

   // time since your last smoking
   val timeDuration get() = AchievementLevels.timeOffsets[levelIndex]
   // Life time gained
   val lifeGained get() = AchievementLevels.lifeGaineds[levelIndex]
   // CO saved
   val coSaved get() = AchievementLevels.carbonSaved[levelIndex]
   // Cigarettes unsmoked
   val unsmokedCigarettes get() = AchievementLevels.cigarettesCounts[levelIndex]
   // xp to be given when the achievement is reached
   val xp get() = AchievementLevels.xps[levelIndex]
   // Money saved => expressed as a number of packs of the given cost
   fun moneySaved(packCost: Money) = packCost * AchievementLevels.moneyPacks[levelIndex]

   companion object {
      operator fun invoke(category: Category, level: Byte): Achievement {
         // Levels outside 1..12 throw IllegalArgumentException before the lookup.
         require(level.toInt() in AchievementLevels.range)
         return all[category.ordinal * AchievementLevels.COUNT + (level - 1)]
      }

      fun parseOrThrow(text: String): Achievement {
         // A name with no category part throws on substring, an unknown category throws on the !!
         // and a non-numeric level throws NumberFormatException.
         val last = text.lastIndexOf('_')
         // the category name sits between the "Achievement_" prefix and the last '_'
         return invoke(Category.parse(text.substring("Achievement_".length, last))!!, text.substring(last + 1).toByte())
      }

      /**@see AchievementLevels */
      val all: List<Achievement> = Category.values.flatMap { category -> AchievementLevels.range.map { level -> Achievement(level.toByte(), category) }}
      val values = all.toTypedArray()
      /**
       * Each category's list keeps levels in ascending order because it filters all.
       */
      val allByCategory = Category.values.let { categories ->
         FullEnumMap(categories, Array(categories.size) { i -> all.filter { it.category == categories[i] } })
      }

      /**
       * f is applied in values order, so slot i holds the result for the achievement whose index
       * is i.
       */
      inline fun <reified T> mapOf(f: (Achievement) -> T): FullMap<Achievement, T> =
         AchievementMap(with(values) { Array(size) { f(get(it)) }} )
   }

   /**
    * invokeReverse turns a firebaseId back into the same instance, and throws as parseOrThrow
    * does.
    */
   object Stringifier : Adapter<Achievement, String> {
      override fun invoke(t: Achievement) = t.firebaseId
      override fun invokeReverse(u: String) = parseOrThrow(u)
   }
}
