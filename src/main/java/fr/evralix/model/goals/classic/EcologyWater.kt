/*
 * Builds the ecology water goals as a CigaretteGoalGroup, chaining add calls that each take an id,
 * an integer and a Long amount.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

val ecologyWater = CigaretteGoalGroup(GoalType.water, GoalCategory.ecology, 3.7f.toDouble())
    .add("01", 60, 60L)
    .add("02", 70, 200L)
    .add("03", 95, 500L)
    .add("04", 125, 800L)
    .add("05", 160, 1200L)
    .add("06", 230, 2000L)
    .add("07", 415, 4000L)
    .add("08", 595, 6000L)
    .add("09", 860, 9000L)
    .add("10", 1315, 14000L)
    .add("11", 1855, 20000L)
    .add("12", 2755, 30000L)
    .add("13", 4105, 45000L)
    .add("14", 9060, 100000L)
