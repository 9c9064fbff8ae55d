/*
 * Builds the twelve tiers of the tabadoWellbeing goal category on one GoalGroup of
 * TimeGoalRequirement, each tier holding an id and a duration in days.
 */
package fr.evralix.model.goals.tabado

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add
import fr.evralix.stdlib.days

/**
 * This group is typed GoalType.time, and its durations run from 6 days to 180 days with every
 * delta set to 0.
 */
val tabadoWellbeing = GoalGroup<GoalRequirement.TimeGoalRequirement>(GoalType.time, GoalCategory.tabadoWellbeing)
    .add("01", delta = 0, duration = 6.days)
    .add("02", delta = 0, duration = 7.days)
    .add("03", delta = 0, duration = 9.days)
    .add("04", delta = 0, duration = 14.days)
    .add("05", delta = 0, duration = 17.days)
    .add("06", delta = 0, duration = 25.days)
    .add("07", delta = 0, duration = 30.days)
    .add("08", delta = 0, duration = 35.days)
    .add("09", delta = 0, duration = 40.days)
    .add("10", delta = 0, duration = 60.days)
    .add("11", delta = 0, duration = 90.days)
    .add("12", delta = 0, duration = 180.days)
