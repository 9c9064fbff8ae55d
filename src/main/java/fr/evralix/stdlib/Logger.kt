/*
 * Declares a leveled logging contract: implementations supply log, minLevel and the per-level
 * flags, and isEnabled and nocommit build on minLevel and isErrorEnabled.
 */
package fr.evralix.stdlib

interface Logger {
    var minLevel: LoggingLevel?
    fun log(level: LoggingLevel, text: String, exn: Throwable? = null)

    /**
     * A null minLevel disables every level; otherwise only levels at or above it pass.
     */
    fun isEnabled(level: LoggingLevel) = minLevel?.let { level >= it } == true

    val isFineEnabled: Boolean
    @Deprecated("Don't forget to remove this temporary log before merging !")
    fun nocommit(text: String, exn: Throwable? = null) {
        // Logged at ERROR with a NOCOMMIT prefix, and dropped when error logging is off.
        if(isErrorEnabled) log(LoggingLevel.ERROR, "NOCOMMIT: $text", exn)
    }
    val isDebugEnabled: Boolean
    val isInfoEnabled: Boolean
    val isErrorEnabled: Boolean
}
