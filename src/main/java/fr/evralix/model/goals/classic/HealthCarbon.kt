/*
 * Builds the health carbon goals as a CigaretteGoalGroup with the Double 12.0, chaining add calls
 * that each take an id, an integer and a Long amount.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

/**
 * This group uses the same carbon type as ecologyCarbon but a different category and Double, so
 * its integers for equal amounts differ.
 */
val healthCarbon = CigaretteGoalGroup(GoalType.carbon, GoalCategory.health, 12.0)
    .add("01", 105, 2000L)
    .add("02", 190, 5000L)
    .add("03", 330, 10000L)
    .add("04", 470, 15000L)
    .add("05", 610, 20000L)
    .add("06", 885, 30000L)
    .add("07", 1165, 40000L)
    .add("08", 1440, 50000L)
    .add("09", 1860, 65000L)
    .add("10", 2415, 85000L)
    .add("11", 2830, 100000L)
    .add("12", 3530, 125000L)
    .add("13", 4220, 150000L)
    .add("14", 5610, 200000L)
