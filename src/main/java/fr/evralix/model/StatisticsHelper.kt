/*
 * Estimates the money saved since a start date. Expected consumption from cigarettes per day is
 * compared with logged cigarettes, priced by the pack cost active in each period. The cost of
 * substitutes used is then subtracted. Counting smoked cigarettes is delegated to
 * StatisticsManager.
 */
package fr.evralix.model

import fr.evralix.android.jc.extensions.isBetween
import fr.evralix.app.model.AppUserModel
import fr.evralix.stdlib.Instant

object StatisticsHelper {
    fun calculateSavings(model: AppUserModel, startDate: Instant, endDate: Instant = Instant.now()): Double {
        // Spreads the daily rate over 86400 seconds; throws if cigarettesPerDay is null.
        val qtyPerSec = model.cigarettesPerDay!!.toDouble()/86400L

        var moneySpent = 0.0

        if (model.packCostHistoryAll.isNotEmpty()) {
            model.packCostHistoryAll.forEachIndexed { i, packTimeCost ->
                val activePackRangeStart = packTimeCost.date
                // Each cost entry applies until the next entry's date, and the last one runs to
                // endDate. For example, entries at day 0 and day 10 with endDate at day 30 give
                // the ranges 0–10 and 10–30.
                val activePackRangeEnd =
                    if (i == model.packCostHistoryAll.lastIndex) endDate
                    else model.packCostHistoryAll[i + 1].date

                // Ranges ending at or before startDate are skipped, and a range that contains
                // startDate is clipped to begin there.
                if (startDate < activePackRangeEnd) {
                    val cost = packTimeCost.cost.asFloat.toDouble()
                    val rangeStartRestrictedToStartDate = if (startDate.isBetween(activePackRangeStart, activePackRangeEnd)) startDate else activePackRangeStart
                    moneySpent += moneySaved(model, rangeStartRestrictedToStartDate, activePackRangeEnd, cost, qtyPerSec)

                }
            }
        } else {
            val cost = (model.pendingPackCost ?: model.currentPackCost!!).amount.asFloat.toDouble()
            moneySpent += moneySaved(model, startDate, endDate, cost, qtyPerSec)
        }
        // Each recorded substitute use subtracts its configured cost divided by its quantity, with
        // a missing quantity treated as 1.
        model.substituteUses.also {
            if (it.isNotEmpty())
                it.values.map { use -> use.config }
                    .forEach { config ->
                        moneySpent -= config.cost.asFloat.toDouble() / (config.quantity ?: 1)
                    }

        }
        // Resisted maintenance events using gum or lozenge also subtract their substitute's unit
        // cost. Events with no substitute id or no matching config are skipped.
        model.resistedMaintenance.filter { it.attempt?.strategy in listOf(CopingStrategy.gum, CopingStrategy.lozenge) }.forEach {
            val substituteId = it.attempt?.substituteId ?: return@forEach
            val substituteConfig = model.substituteConfigs[substituteId] ?: return@forEach
            moneySpent -= substituteConfig.cost.asFloat.toDouble() / (substituteConfig.quantity ?: 1)
        }
        return moneySpent
    }

    private fun moneySaved(appUserModel: AppUserModel, begin: Instant, end: Instant, packCost: Double, cigPerSec: Double): Double {
        val smoked = StatisticsManager.countSmokedCigarettes(appUserModel, begin, end)

        // For 20 cigarettes a day over one day, 20 are expected; with 5 smoked and a pack of 20
        // costing 10, the saving is 15 × 0.5 = 7.5. The result goes negative if more were smoked.
        val expectedQty = cigPerSec * ((begin..end).asMillis / 1000.0)
        val savedQty = expectedQty - smoked

        return savedQty * (packCost / appUserModel.cigarettesPerPack!!)
    }
}
