/*
 * Builds the twelve time-based tiers of the tabadoHealth goal category on one GoalGroup of
 * TimeGoalRequirement, each add giving a two-digit id and a duration written with the stdlib
 * minutes, hours and days extensions.
 */
package fr.evralix.model.goals.tabado

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes

/**
 * Durations grow from 20 minutes to 650 days, mixing units across tiers; this group uses
 * GoalType.none, while tabadoWellbeing uses GoalType.time.
 */
val tabadoHealth = GoalGroup<GoalRequirement.TimeGoalRequirement>(GoalType.none, GoalCategory.tabadoHealth)
    .add("01", delta = 0, duration = 20.minutes)
    .add("02", delta = 0, duration = 8.hours)
    .add("03", delta = 0, duration = 9.hours)
    .add("04", delta = 0, duration = 24.hours)
    .add("05", delta = 0, duration = 36.hours)
    .add("06", delta = 0, duration = 2.days)
    .add("07", delta = 0, duration = 26.days)
    .add("08", delta = 0, duration = 30.days)
    .add("09", delta = 0, duration = 140.days)
    .add("10", delta = 0, duration = 160.days)
    .add("11", delta = 0, duration = 350.days)
    .add("12", delta = 0, duration = 650.days)
