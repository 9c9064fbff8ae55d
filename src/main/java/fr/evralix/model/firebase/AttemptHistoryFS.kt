/*
 * Schema for a quit attempt record, combining plain scalar fields with nested diary data and two
 * keyed histories.
 */
package fr.evralix.model.firebase

import fr.evralix.model.SmokingStatus
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

object AttemptHistoryFS : FirSchema {
    val cigarettesPerDay by FirSchema.int
    val cigarettesPerPack by FirSchema.int
    val currency by FirSchema.string
    val currencyCode by FirSchema.enumList(CurrencyCode.entries)
    val quitDate by instant
    /**
     * Pack costs are stored per instant rather than as one value.
     */
    val packCostHistory by FirSchema.dictionary(instantKey, amount)
    val diary by DiaryFS
    /**
     * Status is keyed by local date, not by instant.
     */
    val smokingStatusHistory by FirSchema.dictionary(localDateKey, FirSchema.enumList(SmokingStatus.entries))
}
