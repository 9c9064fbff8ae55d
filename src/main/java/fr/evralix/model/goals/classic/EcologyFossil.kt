/*
 * Builds the ecology fossil goals as a CigaretteGoalGroup with the Double 3.5, chaining add calls
 * that each take an id, an integer and a Long amount.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

/**
 * Amounts rise strictly from 300 to 60000, and the integers rise with them.
 */
val ecologyFossil = CigaretteGoalGroup(GoalType.fossil, GoalCategory.ecology, 3.5)
    .add("01", 80, 300L)
    .add("02", 95, 450L)
    .add("03", 110, 600L)
    .add("04", 140, 900L)
    .add("05", 165, 1200L)
    .add("06", 195, 1500L)
    .add("07", 245, 2000L)
    .add("08", 435, 4000L)
    .add("09", 815, 8000L)
    .add("10", 1115, 12000L)
    .add("11", 1575, 16000L)
    .add("12", 1955, 20000L)
    .add("13", 2910, 40000L)
    .add("14", 5765, 60000L)
