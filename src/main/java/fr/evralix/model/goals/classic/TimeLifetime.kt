/*
 * Defines a time-category goal group of time requirements with a single entry, "01", paired with
 * 18300 and a ten-year duration.
 */
package fr.evralix.model.goals.classic

import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalGroup
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.add
import fr.evralix.stdlib.years

@JvmField
val timeLifetime: GoalGroup<GoalRequirement.TimeGoalRequirement> = GoalGroup<GoalRequirement.TimeGoalRequirement>(
    GoalType.time,
    GoalCategory.time
)
    .add("01", 18300, 10.years)
