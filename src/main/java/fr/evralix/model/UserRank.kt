/*
 * Maps user levels to ranks through each rank's minimum level.
 */
package fr.evralix.model

enum class UserRank(val minLevelInt: Int) {
   rank1(1), rank2(4), rank3(6), rank4(9), rank5(13), rank6(17), rank7(21), rank8(23), rank9(26), rank10(28);

   val minLevel = UserLevel.forIntLevel(minLevelInt)

   companion object {
      val values = values()

      fun forLevel(level: UserLevel): UserRank {
         var r = rank1 // lowest rank by default
         // Keeps the last rank whose minimum does not exceed the level, for example level 7 gives
         // rank3 since rank4 needs 9.
         for (rr in values) if (rr.minLevel.asInt > level.asInt) break else r = rr
         return r
      }
   }
}
