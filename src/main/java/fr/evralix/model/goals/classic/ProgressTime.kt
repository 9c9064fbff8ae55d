/*
 * Builds the time progress goals as a GoalGroup of time requirements, chaining add calls that each
 * take an id, an integer and a duration. The durations mix seconds, days, weeks, months and years.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add
import fr.evralix.stdlib.days
import fr.evralix.stdlib.months
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.years

/**
 * Each integer is 50 plus 5 times a day count. For example, "01" uses a zero duration and gets 50,
 * and 2 weeks gives 120. Under that rule, 1.months matches 30 days (200) and 1.years matches 365
 * days (1875), and each extra year adds 1825, up to 18300 at 10 years.
 */
val progressTime = GoalGroup<GoalRequirement.TimeGoalRequirement>(GoalType.time, GoalCategory.progress)
    .add("01", 50, 0.seconds)
    .add("02", 55, 1.days)
    .add("03", 60, 2.days)
    .add("04", 65, 3.days)
    .add("05", 70, 4.days)
    .add("06", 75, 5.days)
    .add("07", 80, 6.days)
    .add("08", 85, 7.days)
    .add("09", 120, 2.weeks)
    .add("10", 155, 3.weeks)
    .add("11", 190, 4.weeks)
    .add("12", 200, 1.months)
    .add("13", 350, 2.months)
    .add("14", 505, 3.months)
    .add("15", 655, 4.months)
    .add("16", 810, 5.months)
    .add("17", 960, 6.months)
    .add("18", 1110, 7.months)
    .add("19", 1265, 8.months)
    .add("20", 1415, 9.months)
    .add("21", 1570, 10.months)
    .add("22", 1720, 11.months)
    .add("23", 1875, 1.years)
    .add("24", 3700, 2.years)
    .add("25", 5525, 3.years)
    .add("26", 7350, 4.years)
    .add("27", 9175, 5.years)
    .add("28", 11000, 6.years)
    .add("29", 12825, 7.years)
    .add("30", 14650, 8.years)
    .add("31", 16475, 9.years)
    .add("32", 18300, 10.years)
