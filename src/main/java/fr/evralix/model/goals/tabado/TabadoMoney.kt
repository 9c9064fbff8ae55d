/*
 * Builds the twelve tiers of the tabadoMoney goal category on one GoalGroup of
 * MoneyGoalRequirement, each add giving an id, a delta and an amount.
 */
package fr.evralix.model.goals.tabado

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add

/**
 * Unlike the other tabado groups, delta is not zero: it climbs from 10 to 450, while amount simply
 * counts 1 to 12 alongside the id.
 */
val tabadoMoney = GoalGroup<GoalRequirement.MoneyGoalRequirement>(GoalType.none, GoalCategory.tabadoMoney)
    .add("01", delta = 10, amount = 1)
    .add("02", delta = 20, amount = 2)
    .add("03", delta = 30, amount = 3)
    .add("04", delta = 40, amount = 4)
    .add("05", delta = 50, amount = 5)
    .add("06", delta = 70, amount = 6)
    .add("07", delta = 90, amount = 7)
    .add("08", delta = 110, amount = 8)
    .add("09", delta = 150, amount = 9)
    .add("10", delta = 200, amount = 10)
    .add("11", delta = 300, amount = 11)
    .add("12", delta = 450, amount = 12)
