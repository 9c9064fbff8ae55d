/*
 * Defines the wellbeing-category goal group of time requirements, chaining twenty-three entries
 * that each pair an id and an integer with a duration built from the stdlib duration extensions.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.seconds

/**
 * Durations never decrease, starting at 0.seconds. Entries "04" to "06", and "07" to "08", repeat
 * the same pair and differ only by id. Sums such as 10.days + 12.hours combine units into one
 * duration.
 */
@JvmField
val wellbeingTime: GoalGroup<GoalRequirement.TimeGoalRequirement> = GoalGroup<GoalRequirement.TimeGoalRequirement>(
    GoalType.time,
    GoalCategory.wellbeing
)
    .add("01", 50, 0.seconds)
    .add("02", 50, 20.minutes)
    .add("03", 55, 1.days)
    .add("04", 60, 2.days)
    .add("05", 60, 2.days)
    .add("06", 60, 2.days)
    .add("07", 65, 3.days)
    .add("08", 65, 3.days)
    .add("09", 90, 8.days)
    .add("10", 100, 10.days + 12.hours)
    .add("11", 125, 15.days)
    .add("12", 135, 17.days)
    .add("13", 145, 19.days)
    .add("14", 150, 20.days)
    .add("15", 160, 22.days)
    .add("16", 180, 26.days)
    .add("17", 195, 29.days)
    .add("18", 200, 30.days + 12.hours)
    .add("19", 205, 31.days)
    .add("20", 235, 37.days)
    .add("21", 240, 38.days)
    .add("22", 250, 40.days)
    .add("23", 265, 43.days)
