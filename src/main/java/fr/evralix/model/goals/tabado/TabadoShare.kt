/*
 * Builds the twelve tiers of the tabadoShare goal category on one GoalGroup of TabadoShareReq.
 */
package fr.evralix.model.goals.tabado

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add

/**
 * Each add passes only an id and a positional value, rising from 1 for tier 01 to 300 for tier 12.
 */
val tabadoShare = GoalGroup<GoalRequirement.TabadoShareReq>(GoalType.none, GoalCategory.tabadoShare)
    .add("01", 1)
    .add("02", 5)
    .add("03", 10)
    .add("04", 20)
    .add("05", 40)
    .add("06", 70)
    .add("07", 100)
    .add("08", 135)
    .add("09", 170)
    .add("10", 210)
    .add("11", 250)
    .add("12", 300)
