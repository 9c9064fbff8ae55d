/*
 * A money-type personal goal with a budget and a saved amount.
 */
package fr.evralix.model

interface MoneyPersonalGoal:PersonalGoal {
    val budget: Float
    val savedMoney: Float

    override val type: PersonalGoal.Type get() = PersonalGoal.Type.money
}
