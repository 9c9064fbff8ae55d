/*
 * The two outcomes an activation code can have, with values kept as a static array for Java
 * callers.
 */
package fr.evralix.model

enum class ActivationCodeOutcome {
    lifetime, gsmc;

    companion object {
        @JvmField val values: Array<ActivationCodeOutcome> = values()
    }
}
