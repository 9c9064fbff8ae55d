/*
 * Lists three smoking statuses, with all entries cached once in an array.
 */
package fr.evralix.model

enum class SmokingStatus {
    nonSmoker, occasionalSmoker, regularSmoker;

    companion object {
        @JvmField
        val values: Array<SmokingStatus> = values()
    }
}
