/*
 * Enumerates activation code kinds, caching values() as one array.
 */
package fr.evralix.model

enum class ActivationCode {
    tabadoStudent,
    tabadoStaff,
    lifetime,
    gsmc,
    ;
    companion object {
        @JvmField val values = values()
    }
}
