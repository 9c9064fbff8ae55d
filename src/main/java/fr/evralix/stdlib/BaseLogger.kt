/*
 * Base for loggers that builds a line stamped with the time since construction and the level's
 * initial, and offers one helper per level that calls log with that level; dispatchOnLevel sends a
 * level to its helper.
 */
package fr.evralix.stdlib

abstract class BaseLogger : GenericLogger() {
    private val startEpoch = Instant.nowEpoch()

    protected open fun logString(text: String, throwable: Throwable?, level: LoggingLevel): String {
        // The epoch difference is divided by 1000 and left-padded to width 10, so 65_400 prints as
        // 65 after eight spaces.
        val startSeconds = ((Instant.nowEpoch() - startEpoch) / 1_000).toString().padStart(10, ' ')
        val shortLevel = level.name[0]
        return "[$startSeconds] [$shortLevel] ${Instant.now().debugStringMillis} - $text ${throwable?.message ?: ""}"
    }

    protected open fun dispatchOnLevel(level: LoggingLevel, text: String, exn: Throwable?) {
        when (level) {
            LoggingLevel.INFO -> info(text, exn)
            LoggingLevel.DEBUG -> debug(text, exn)
            LoggingLevel.FINE -> fine(text, exn)
            LoggingLevel.ERROR -> error(text, exn)
        }
    }

    open protected fun info(text: String, exn: Throwable? = null) { log(LoggingLevel.INFO, text, exn) }
    open protected fun fine(text: String, exn: Throwable? = null) { log(LoggingLevel.FINE, text, exn) }
    open protected fun debug(text: String, exn: Throwable? = null) { log(LoggingLevel.DEBUG, text, exn) }
    open protected fun error(text: String, exn: Throwable? = null) { log(LoggingLevel.ERROR, text, exn) }
}
