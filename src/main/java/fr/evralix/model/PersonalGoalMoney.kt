/*
 * A money goal becomes unlockable once savedMoney reaches the budget. Its duration and unlock date
 * come from the model's savings projection.
 */
package fr.evralix.model

import fr.evralix.applib.android.atZone
import fr.evralix.applib.android.numberOfDays
import fr.evralix.applib.android.startOfDay
import fr.evralix.applib.android.toLocalDateRange
import fr.evralix.model.firebase.UserFS
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.obs.StateVar
import java.time.Instant

class PersonalGoalMoney(
    params: PersonalGoal.CreationParameters,
    budget0: Int,
    savedMoney0: Int
): PersonalGoal(params) {

    var budget by StateVar(budget0); private set
    var savedMoney by StateVar(savedMoney0); private set

    fun updateValues(personalGoal: PersonalGoalMoney) {
        super.updateValuesCommon(personalGoal)
        budget = personalGoal.budget
        savedMoney = personalGoal.savedMoney
    }

    override val numberOfDaysToComplete: Int get() {
        val date = model.calculateReachedSavingsDate(Amount(budget.toFloat()), creationDate) ?: return 0
        // Counts the days from the creation day to the projected day, with a floor of 1 so a goal
        // reached immediately still counts as one day.
        return maxOf(1, (creationDate.startOfDay..date.startOfDay).atZone().toLocalDateRange().numberOfDays.toInt())
    }

    override val type get() = PersonalGoalType.money

    override fun isUnlockable() = savedMoney >= budget

    /**
     * Example: 20 saved of a 100 budget gives 0.2. Nothing saved is raised to 0.1, and oversaving
     * is capped at 1.
     */
    override val progress get() = (savedMoney.toFloat() / budget).coerceIn(0.1f, 1.0f)

    override val asJson get() = super.asJson.also {
        it[UserFS.PersonalGoalFS.budget] = budget
        it[UserFS.PersonalGoalFS.savedMoney] = savedMoney
    }

    override val unlockableDate get() = model.calculateReachedSavingsDate(Amount(remainingMoneyToSave), Instant.now())

    /**
     * Example: budget 100, 30 saved and savedMoneyToSplit 20 leave 50 to save.
     */
    private val remainingMoneyToSave get() = budget - savedMoney - model.savedMoneyToSplit
}
