/*
 * An amount with its unit; toString prints the unit's enum name, e.g. "2.5 mgml", not its uiName.
 */
package fr.evralix.model

data class Dosage(val amount: Float, val unit: DosageUnit) {
    override fun toString() = "$amount $unit"
}
