/*
 * Lists the presentation screens; values caches the enum array once.
 */
package fr.evralix.model

enum class SubstitutePresentationScreen {
    whyUse,
    withdrawalSteps,
    kwitHelp;

    companion object {
        @JvmField val values: Array<SubstitutePresentationScreen> = values()
    }
}
