/*
 * Builds the lungs time goals as a GoalGroup of time requirements, chaining add calls that each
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
 * Each integer is 50 plus 5 times the whole days, with leftover hours dropped. For example, 1 day
 * plus 12 hours, written with plus instead of +, gives 55, and 274 days gives 1420. The last step
 * jumps from 274 to 1825 days.
 */
val lungsTime = GoalGroup<GoalRequirement.TimeGoalRequirement>(GoalType.time, GoalCategory.lungs)
    .add("01", 55, 1.days.plus(12.hours))
    .add("02", 65, 3.days)
    .add("03", 90, 8.days)
    .add("04", 120, 14.days)
    .add("05", 130, 16.days)
    .add("06", 170, 24.days)
    .add("07", 200, 30.days)
    .add("08", 210, 32.days)
    .add("09", 225, 35.days)
    .add("10", 330, 56.days)
    .add("11", 435, 77.days)
    .add("12", 505, 91.days)
    .add("13", 510, 92.days)
    .add("14", 540, 98.days)
    .add("15", 735, 137.days)
    .add("16", 810, 152.days)
    .add("17", 825, 155.days)
    .add("18", 960, 182.days)
    .add("19", 1115, 213.days)
    .add("20", 1185, 227.days)
    .add("21", 1410, 272.days)
    .add("22", 1420, 274.days)
    .add("23", 9175, 1825.days)
