package fr.evralix.model

import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.months
import fr.evralix.stdlib.years

object AchievementLevels {
    /**
     * Every per-level array must hold exactly COUNT entries, because Achievement indexes them by
     * levelIndex and computes index with COUNT.
     */
    const val COUNT = 12
    const val MIN: Byte = 1
    const val MAX = COUNT.toByte()

    /**
     * Inclusive 1..12. Achievement.invoke rejects any level outside it.
     */
    val range = MIN..MAX

    // 12 is the number of unlocking thresholds in a category

    // *** Unlocking thresholds ***

    // time since last smoking
    val healthOffsets = arrayOf(
        20.minutes, 8.hours, 9.hours, 24.hours, 36.hours, 2.days, 26.days, 30.days, 140.days, 160.days, 350.days, 650.days)
    val wellbeingOffsets = arrayOf(
        6.days, 7.days, 9.days, 14.days, 17.days, 25.days, 30.days, 35.days, 40.days, 60.days, 90.days, 180.days)
    /**
     * Read by Achievement.timeDuration. For example, level 4 needs 14 days. Entries must stay in
     * level order.
     */
    val timeOffsets = arrayOf(
        1.days, 3.days, 7.days, 14.days,
        1.months, 2.months, 3.months, 6.months, 9.months,
        1.years, 18.months, 2.years)

    // Money saved => must be expressed in terms of pack price (e.g: 2 packs, 4 packs...)
    val moneyPacks = arrayOf(2, 4, 8, 16, 24, 32, 48, 70, 110, 140, 210, 420)

    // Cigarette saved
    val cigarettesCounts = arrayOf(20, 50, 100, 250, 500, 750, 1000, 1500, 2000, 3000, 5000, 10000)

    // Life time gained
    val lifeGaineds = arrayOf(1.hours, 6.hours, 12.hours, 1.days, 2.days, 5.days, 10.days, 15.days, 20.days, 30.days, 50.days, 75.days)

    // CO uninhaled
    val carbonSaved = arrayOf(200, 500, 1_000, 2_000, 4_000, 6_000, 9_000, 12_000, 15_000, 25_000, 50_000, 100_000)

    // XP given per level
    val xps = intArrayOf(10, 20, 30, 40, 50, 70, 90, 110, 150, 200, 300, 450)


    // Share offsets
    val shareOffsets = arrayOf(1, 5, 10, 20, 40, 70, 100, 135, 170, 210, 250, 300)
}
