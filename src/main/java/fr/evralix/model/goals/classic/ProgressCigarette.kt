/*
 * Builds the cigarette progress goals as a CigaretteGoalGroup with the Double 1.0, chaining add
 * calls that each take an id, an integer and a Long count.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

/**
 * Counts rise strictly from 50 to 15000, and the integers rise with them.
 */
val progressCigarette = CigaretteGoalGroup(GoalType.cigarette, GoalCategory.progress, 1.0)
    .add("01", 70, 50L)
    .add("02", 85, 100L)
    .add("03", 135, 250L)
    .add("04", 220, 500L)
    .add("05", 385, 1000L)
    .add("06", 720, 2000L)
    .add("07", 1050, 3000L)
    .add("08", 1385, 4000L)
    .add("09", 1720, 5000L)
    .add("10", 2220, 6500L)
    .add("11", 2550, 7500L)
    .add("12", 3385, 10000L)
    .add("13", 4220, 12500L)
    .add("14", 5050, 15000L)
