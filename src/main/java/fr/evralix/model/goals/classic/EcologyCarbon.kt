/*
 * Builds the ecology carbon goals as a CigaretteGoalGroup made from a type, a category and the
 * Double 14.0, then chains add calls that each take an id, an integer and a Long amount.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

/**
 * Both the integers and the Long amounts rise strictly from "01" to "14".
 */
val ecologyCarbon = CigaretteGoalGroup(GoalType.carbon, GoalCategory.ecology, 14.0)
    .add("01", 65, 500L)
    .add("02", 75, 1000L)
    .add("03", 100, 2000L)
    .add("04", 165, 5000L)
    .add("05", 290, 10000L)
    .add("06", 525, 20000L)
    .add("07", 765, 30000L)
    .add("08", 1125, 45000L)
    .add("09", 1475, 60000L)
    .add("10", 2075, 80000L)
    .add("11", 2435, 100000L)
    .add("12", 3030, 125000L)
    .add("13", 3625, 150000L)
    .add("14", 4815, 200000L)
