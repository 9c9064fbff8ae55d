/*
 * Logs at DEBUG, through the log formatter, only when set gets a value that differs from the last
 * one; stringChangeLogger passes identity() as the formatter.
 */
package fr.evralix.stdlib

class ChangeLogger<T>(private var lastValue: T, private val log: (T) -> String) : Settable<T> {
    override fun set(value: T) {
        if (lastValue != value) {
            lastValue = value
            logger.run { if (isDebugEnabled) log(LoggingLevel.DEBUG, this@ChangeLogger.log(value), null) }
        }
    }

    companion object {
        fun stringChangeLogger(initial: String = ""): ChangeLogger<String> = ChangeLogger(initial, identity())
    }
}
