/*
 * Extension builders that wrap a period or money level in the matching requirement and add it to a
 * typed group. Each returns the group, so calls can chain, and JvmName sets the Java class name.
 */
@file:JvmName("GoalGroupKt")

package fr.evralix.model.goals

import fr.evralix.model.goals.GoalRequirement.MoneyGoalRequirement
import fr.evralix.model.goals.GoalRequirement.NicotineGoalRequirement
import fr.evralix.model.goals.GoalRequirement.TimeGoalRequirement
import fr.evralix.stdlib.Period

fun GoalGroup<TimeGoalRequirement>.add(id: String, xp: Int, period: Period) = addGoal(id, xp, TimeGoalRequirement(period))
fun GoalGroup<NicotineGoalRequirement>.adding(id: String, xp: Int, period: Period) = addGoal(id, xp, NicotineGoalRequirement(period))
fun GoalGroup<MoneyGoalRequirement>.add(id: String, xp: Int, level: Int) = addGoal(id, xp, MoneyGoalRequirement(level))
