/*
 * Builds the lungs tar goals as a CigaretteGoalGroup, chaining add calls that each take an id, an
 * integer and a Long amount.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

val lungsTar = CigaretteGoalGroup(GoalType.tar, GoalCategory.lungs, 11.4f.toDouble())
    .add("01", 80, 1000L)
    .add("02", 110, 2000L)
    .add("03", 195, 5000L)
    .add("04", 345, 10000L)
    .add("05", 490, 15000L)
    .add("06", 635, 20000L)
    .add("07", 930, 30000L)
    .add("08", 1220, 40000L)
    .add("09", 1515, 50000L)
    .add("10", 2100, 70000L)
    .add("11", 2390, 80000L)
    .add("12", 2975, 100000L)
    .add("13", 3800, 125000L)
    .add("14", 4450, 150000L)
