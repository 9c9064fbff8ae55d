/*
 * Dosage units, each with its display label such as "mg/ml".
 */
package fr.evralix.model

enum class DosageUnit(val uiName: String) {
    mgml("mg/ml"),
    prct("%"),
    mg("mg");

    companion object {
        @JvmField
        val values = values()
    }
}
