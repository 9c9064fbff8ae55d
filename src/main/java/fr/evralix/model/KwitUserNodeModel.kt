package fr.evralix.model

import fr.evralix.model.cp.CPFullId
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.goals.GoalRequirement.MoneyGoalRequirement
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money

/**
 * What the user node holds about the user's smoking habits, costs, substitutes and programme, and
 * the rates derived from them.
 */
interface KwitUserNodeModel {
    val quitDate: Instant?
    val cigarettesPerDay: Int?
    val cigarettesPerPack: Int?
    val currencyCode: CurrencyCode?
    /** Sorted by date. */
    val packCostHistoryAll: List<PackCostChange>
    val packsPerDay: Float
    val substituteConfigs: Map<String, SubstituteConfig>
    val currentPhaseId: CPPhase.Id
    fun cpEndDate(id: CPFullId): Instant?
    /** The value the user gave on a programme page, null if none. */
    fun <T : Any> cpPageValue(model: CPPage.Model<T>): T?

    /**
     * The pack costs in force since the user quit: the cost in force at the quit date is moved to
     * it, the later changes follow. Empty without a quit date.
     */
    val packCostHistoryMaintenance: List<PackCostChange> get() = quitDate?.let { quitDate ->
        val (before, since) = packCostHistoryAll.partition { it.date < quitDate }
        listOfNotNull(before.lastOrNull()?.let { PackCostChange(quitDate, it.cost) }) + since
    } ?: emptyList()
    val packsPerMs: Double get() = packsPerDay / MS_PER_DAY
    val cigarettesPerMs: Double get() = (cigarettesPerDay ?: 0) / MS_PER_DAY
    /** The latest pack cost divided by the pack size. */
    val cigaretteCurrentPrice: Money? get() = amountToMoney(packCostHistoryAll.lastOrNull()?.cost)?.div(cigarettesPerPack ?: 1)
    /** The saved amounts that unlock the money goals, level 1 first, from the pack cost in force at the quit date. */
    val amountsToUnlockMoneyGoals: List<Amount>? get() {
        val packCost = packCostHistoryMaintenance.firstOrNull()?.cost ?: return null
        return MoneyGoalRequirement.amountsSpentToUnlockGoals(packCost, cigarettesPerPack ?: return null)
    }
    /** Null without an amount or a currency. */
    fun amountToMoney(amount: Amount?): Money? = amount?.let { a -> currencyCode?.let { Money(a, it) } }
    fun timeSaved(cigarettesNotSmoked: Int): Duration = TIME_SPENT_PER_CIGARETTE * cigarettesNotSmoked
}

private const val MS_PER_DAY = 86_400_000.0
