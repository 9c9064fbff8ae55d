package fr.evralix.stdlib

/** Prevents function from running more than once concurrently.
 * Less restrictive than using a latch since it is left open whenever the action is not running. */
class ConcurrentRunPreventer {
    var isRunning: Boolean = false

    fun runIfPossible(f: () -> Unit) {
        // A call made while f is running, including from inside f, is skipped, not queued.
        if (!isRunning) {
            isRunning = true
            // finally reopens even when f throws.
            try { f() }
            finally { isRunning = false }
        }
    }
}
