/*
 * Keeps four level flags in step with minLevel, recomputing them at construction and on every set.
 */
package fr.evralix.stdlib

// Logging
abstract class GenericLogger: Logger {
    protected val defaultLevel: LoggingLevel = loggerDefaultMinLevel

    override var minLevel: LoggingLevel? = defaultLevel
        set(value) {
            field = value
            updateEnabled()
        }

    override var isFineEnabled = true
    override var isDebugEnabled = true
    override var isInfoEnabled = true
    override var isErrorEnabled = true

    private fun updateEnabled() {
        // A level is enabled when its ordinal is at least minLevel's, and a null minLevel maps to
        // Int.MAX_VALUE, disabling all four.
        val o = minLevel?.ordinal ?: Int.MAX_VALUE
        isFineEnabled = o <= LoggingLevel.FINE.ordinal
        isDebugEnabled = o <= LoggingLevel.DEBUG.ordinal
        isInfoEnabled = o <= LoggingLevel.INFO.ordinal
        isErrorEnabled = o <= LoggingLevel.ERROR.ordinal
    }

    init {
        // Needed because the property initializer bypasses the setter.
        updateEnabled()
    }
}
