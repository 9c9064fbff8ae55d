/*
 * Immutable record of one quit attempt, holding its smoking baseline, pricing inputs,
 * achievements, pack cost history and diary.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.CurrencyCode

data class Attempt(
    @JvmField val quitDate: Instant,
    @JvmField val cigarettesPerDay: Int,
    @JvmField val cigarettesPerPack: Int,
    @JvmField val currencyCode: CurrencyCode,
    @JvmField val achievements: List<Achievement>,
    @JvmField val packCostHistory: List<PackCostChange>,
    @JvmField val diary: Diary
)
