/*
 * Maps experience points to numbered levels from a table of XP thresholds. Levels are built once
 * in the companion and found by XP, by level number or by array index; previous and next walk the
 * same array.
 */
package fr.evralix.model

import kotlin.ranges.coerceIn

class UserLevel private constructor(@JvmField val asInt: Int, @JvmField val minXP: Int, @JvmField val maxXP: Int) : Comparable<UserLevel> {
    override fun toString(): String = asInt.toString()
    override fun compareTo(other: UserLevel): Int = asInt.compareTo(other.asInt)
    /**
     * Level n sits at index n-1, so previous reads index n-2 and is null for level 1.
     */
    val previous get() = userLevels.getOrNull(asInt - 2)
    val next get() = userLevels.getOrNull(asInt)
    /**
     * Divides the XP gained inside the level by the level's width, clamped to 0..1; e.g. level 2
     * (150..224) with 180 XP gives 30/75 = 0.4.
     */
    fun completionRatio(xp: Int): Float = ((xp - minXP).toFloat() / (maxXP + 1 - minXP)).coerceIn(0f, 1f)

    companion object {
        const val MIN_USER_LEVEL = 1
        private val bounds = intArrayOf(0, 150, 225, 375, 600, 900, 1275, 1725, 2250, 2850, 3120,
            3420, 3750, 4110, 4500, 4920, 5370, 5850, 6360, 6900, 7470, 8070, 8700, 9360, 10050,
            10770, 11520, 12300, 13110, 13950, 14820, 15720, 16650, 17610, 18600, 19620, 20670,
            21750, 22860, 24000, 25170, 26370, 27600, 28860, 30150, 31470, 32820, 34200, 35610,
            37050, 38520, 40020, 41550, 43110, 44700, 46320, 47970, 49650, 51360, 53100, 54870,
            56670, 58500, 60360, 62250, 64170, 66120, 68100, 70110, 72150, 74220, 76320, 78450,
            80610, 82800, 85020, 87270, 89550, 91860, 94200, 96570, 98970, 101400, 103860, 106350,
            108870, 111420, 114000, 116610, 119250, 121920, 124620, 127350, 130110, 132900, 135720,
            138570, 141450, 144360, 147300, 150270, 153270, 156300, 159360, 162450, 165570, 168720,
            171900, 175110, 178350, 181620, 184920, 188250, 191610, 195000, 198420, 201870, 205350,
            208860, 212400, 215970, 219570, 223200, 226860, 230550, 234270, 238020, 241800, 245610,
            249450, 253320, 257220, 261150, 265110, 269100, 273120, 277170, 281250, 285360, 289500,
            293670, 297870, 302100, 306360, 310650, 314970, 319320, 323700, 328110, 332550, 337020,
            341520, 346050, 350610, 355200, 359820, 364470, 369150, 373860, 378600, 383370, 388170,
            393000, 397860, 402750, 407670, 412620, 417600, 422610, 427650, 432720, 437820, 442950,
            448110, 453300, 458520, 463770, 469050, 474360, 479700, 485070, 490470, 495900, 501360,
            506850, 512370, 517920, 523500, 529110, 534750, 540420, 546120, 551850, 557610, 563400,
            569220, 575070, 580950, 586860, 592800, 598770,
            Int.MAX_VALUE // upper bound of the last level
        )
        // Level it+1 covers bounds[it] to bounds[it+1]-1, so the final sentinel yields no level of
        // its own.
        private val userLevels = Array(bounds.size - 1) { UserLevel(it + 1, bounds[it], bounds[it + 1] - 1) }
        // Takes the first level whose maxXP reaches xp; e.g. 150 gives level 2, and negative xp
        // gives level 1. Int.MAX_VALUE matches no level and throws NoSuchElementException.
        fun forXP(xp: Int) = userLevels.first { it.maxXP >= xp }
        // Levels start at 1, so a level number maps to index level-1.
        fun forIntLevel(level: Int): UserLevel = userLevels[level - 1]
        fun forIndex(index: Int): UserLevel = userLevels[index]
    }
}
