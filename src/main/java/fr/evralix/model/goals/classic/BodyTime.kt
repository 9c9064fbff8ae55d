/*
 * Builds the body category's time goals as one GoalGroup by chaining add calls, each with a
 * two-digit id, an integer and a duration made with the days and hours extensions; the value of
 * the finished chain is stored in bodyTime.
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
 * Each integer is 50 plus 5 times the whole days in its duration, with extra hours dropped. For
 * example, 8 hours gives 50, 7 days plus 8 hours gives 85, and 159 days gives 845. Ids "04" and
 * "05" have identical arguments, as do several later pairs.
 */
val bodyTime = GoalGroup<GoalRequirement.TimeGoalRequirement>(GoalType.time, GoalCategory.body)
    .add("01", 50, 8.hours)
    .add("02", 55, 1.days)
    .add("03", 60, 2.days)
    .add("04", 65, 3.days)
    .add("05", 65, 3.days)
    .add("06", 70, 4.days)
    .add("07", 70, 4.days)
    .add("08", 75, 5.days)
    .add("09", 80, 6.days)
    .add("10", 85, 7.days)
    .add("11", 85, 7.days + 8.hours)
    .add("12", 90, 8.days)
    .add("13", 90, 8.days)
    .add("14", 95, 9.days)
    .add("15", 100, 10.days)
    .add("16", 105, 11.days)
    .add("17", 110, 12.days)
    .add("18", 110, 12.days)
    .add("19", 115, 13.days)
    .add("20", 120, 14.days)
    .add("21", 125, 15.days)
    .add("22", 130, 16.days)
    .add("23", 130, 16.days)
    .add("24", 150, 20.days)
    .add("25", 160, 22.days)
    .add("26", 170, 24.days)
    .add("27", 190, 28.days)
    .add("28", 200, 30.days)
    .add("29", 210, 32.days)
    .add("30", 225, 35.days)
    .add("31", 245, 39.days)
    .add("32", 250, 40.days)
    .add("33", 260, 42.days)
    .add("34", 260, 42.days)
    .add("35", 295, 49.days)
    .add("36", 330, 56.days)
    .add("37", 395, 69.days)
    .add("38", 545, 99.days)
    .add("39", 695, 129.days)
    .add("40", 845, 159.days)
