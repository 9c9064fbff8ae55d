/*
 * Builds the time-saved goal group in the time category from days spent per cigarette, chaining
 * twelve entries whose second and third numbers both rise with each id.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.TIME_SPENT_PER_CIGARETTE
import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

/**
 * 86,400,000 ms is one day.
 */
@JvmField
val timeTimeSaved: CigaretteGoalGroup = CigaretteGoalGroup(
    GoalType.timeSaved,
    GoalCategory.time,
    // time spent per cigarette, in days
    TIME_SPENT_PER_CIGARETTE.asMillis.toDouble() / 86400000L
)
    .add("01", 170, 1)
    .add("02", 290, 2)
    .add("03", 410, 3)
    .add("04", 530, 4)
    .add("05", 650, 5)
    .add("06", 770, 6)
    .add("07", 890, 7)
    .add("08", 1730, 14)
    .add("09", 2570, 21)
    .add("10", 3650, 30)
    .add("11", 7250, 60)
    .add("12", 10850, 90)
