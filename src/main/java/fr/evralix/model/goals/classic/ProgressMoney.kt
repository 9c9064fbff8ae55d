/*
 * Builds the money progress goals as a GoalGroup of money requirements, chaining add calls that
 * each take an id, an integer and a plain Int.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add

/**
 * The third argument counts up by one from 1 to 14 and matches the id's number, while the integers
 * grow unevenly from 65 to 5050.
 */
val progressMoney = GoalGroup<GoalRequirement.MoneyGoalRequirement>(GoalType.money, GoalCategory.progress)
    .add("01", 65, 1)
    .add("02", 85, 2)
    .add("03", 120, 3)
    .add("04", 220, 4)
    .add("05", 385, 5)
    .add("06", 550, 6)
    .add("07", 720, 7)
    .add("08", 885, 8)
    .add("09", 1050, 9)
    .add("10", 1385, 10)
    .add("11", 2050, 11)
    .add("12", 2720, 12)
    .add("13", 3385, 13)
    .add("14", 5050, 14)
