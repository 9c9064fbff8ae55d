/*
 * Builds the time-category life-expectancy goal group from days of life per cigarette, then chains
 * fourteen entries with ids "01" to "14".
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.LIFE_SPENT_PER_CIGARETTE
import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

/**
 * 86,400,000 is the number of milliseconds in a day (24 × 60 × 60 × 1000), so the division gives a
 * fractional number of days.
 */
@JvmField
val timeLifeExpectancy: CigaretteGoalGroup = CigaretteGoalGroup(
    GoalType.lifeExpectancy,
    GoalCategory.time,
    // life spent per cigarette, in days
    LIFE_SPENT_PER_CIGARETTE.asMillis.toDouble() / 86400000L
)
    .add("01", 105, 1)
    .add("02", 140, 2)
    .add("03", 185, 3)
    .add("04", 230, 4)
    .add("05", 270, 5)
    .add("06", 315, 6)
    .add("07", 360, 7)
    .add("08", 665, 14)
    .add("09", 970, 21)
    .add("10", 1360, 30)
    .add("11", 2235, 50)
    .add("12", 2715, 60)
    .add("13", 5505, 90)
    .add("14", 6600, 150)
