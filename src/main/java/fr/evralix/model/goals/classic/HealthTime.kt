/*
 * Builds the health time goals as a GoalGroup of time requirements, chaining add calls that each
 * take an id, an integer and a duration.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours

/**
 * Each integer is 50 plus 5 times the whole days: 24 hours gives 55 and 5475 days gives 27425. Ids
 * "06" and "07" are identical.
 */
val healthTime = GoalGroup<GoalRequirement.TimeGoalRequirement>(GoalType.time, GoalCategory.health)
    .add("01", 50, 8.hours)
    .add("02", 55, 24.hours)
    .add("03", 215, 33.days)
    .add("04", 850, 160.days)
    .add("05", 1885, 367.days)
    .add("06", 9175, 1825.days)
    .add("07", 9175, 1825.days)
    .add("08", 27425, 5475.days)
