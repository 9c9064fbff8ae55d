/*
 * Defines the twelve tiers of the tabadoCigarette goal category by chaining add calls on a single
 * CigaretteGoalGroup, each tier pairing a two-digit id with a cigaretteCount.
 */
package fr.evralix.model.goals.tabado

import fr.evralix.model.goals.CigaretteGoalGroup
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType

/**
 * Ids and counts rise together, so tier 01 is the 20-cigarette step and tier 12 the 10000 one;
 * every tier passes delta = 0.
 */
val tabadoCigarette = CigaretteGoalGroup(GoalType.none, GoalCategory.tabadoCigarette, 1.0)
    .add("01", delta = 0, cigaretteCount = 20)
    .add("02", delta = 0, cigaretteCount = 50)
    .add("03", delta = 0, cigaretteCount = 100)
    .add("04", delta = 0, cigaretteCount = 250)
    .add("05", delta = 0, cigaretteCount = 500)
    .add("06", delta = 0, cigaretteCount = 750)
    .add("07", delta = 0, cigaretteCount = 1000)
    .add("08", delta = 0, cigaretteCount = 1500)
    .add("09", delta = 0, cigaretteCount = 2000)
    .add("10", delta = 0, cigaretteCount = 3000)
    .add("11", delta = 0, cigaretteCount = 5000)
    .add("12", delta = 0, cigaretteCount = 10000)
