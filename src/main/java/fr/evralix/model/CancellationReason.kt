/*
 * Enumerates the cancellation reasons and caches the values array as a static field.
 */
package fr.evralix.model

enum class CancellationReason { useless, tooExpensive, stoppedForGood, restarted;
    companion object {
        @JvmField val values = values()
    }
}
