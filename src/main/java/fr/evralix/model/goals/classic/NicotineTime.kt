/*
 * Builds the nicotine time goals as a GoalGroup of nicotine requirements using the adding
 * extension rather than add, with each call taking an id, an integer and a duration that may
 * include minutes.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.adding
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes

/**
 * Ids are not in numeric order: "02" (20 minutes) comes before "01" (8 hours), and both get 50.
 * Each integer is 50 plus 5 times the whole days, so 13 days plus 12 hours gives 115.
 */
val nicotineTime = GoalGroup<GoalRequirement.NicotineGoalRequirement>(GoalType.time, GoalCategory.nicotine)
    .adding("02", 50, 20.minutes)
    .adding("01", 50, 8.hours)
    .adding("05", 65, 3.days)
    .adding("06", 65, 3.days)
    .adding("07", 70, 4.days)
    .adding("08", 90, 8.days)
    .adding("09", 115, 13.days + 12.hours)
    .adding("10", 140, 18.days)
    .adding("11", 165, 23.days + 12.hours)
    .adding("12", 185, 27.days)
    .adding("13", 190, 28.days)
    .adding("14", 300, 50.days)
    .adding("15", 415, 73.days)
    .adding("16", 530, 96.days)
