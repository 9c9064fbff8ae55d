/*
 * Holds one configured substitute and derives its milligrams per unit and its cost per unit.
 */
package fr.evralix.model

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Amount

data class SubstituteConfig(
        @JvmField val id: String,
        @JvmField val type: SubstituteType,
        @JvmField val creationDate: Instant,
        @JvmField val dosage: Dosage, // vape: mg/ml, Others: mg
        @JvmField val quantity: Int?,
        val cost: Amount,
        @JvmField val displayName: String,
        @JvmField val duration: Duration?,
        @JvmField val contenance: Float?, // type ml
        @JvmField val disabled: Boolean
) {
    /**
     * The mgml and prct units need a non-null contenance; e.g. 3 prct with 10 ml gives 3*10*10 =
     * 300.
     */
    @JvmField val unitMg = when(dosage.unit) {
        DosageUnit.mg -> dosage.amount
        DosageUnit.mgml -> dosage.amount * contenance!!
        DosageUnit.prct -> dosage.amount * contenance!! * 10
    }
    /**
     * A null quantity counts as one unit.
     */
    val unitCost get() = cost / (quantity ?: 1)
}
