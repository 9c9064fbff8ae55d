/*
 * Sends each log call to every wrapped logger, in list order.
 */
package fr.evralix.stdlib

class CompositeLogger(val loggers: List<Logger>) : BaseLogger() {
    override fun log(level: LoggingLevel, text: String, exn: Throwable?) {
        loggers.forEach { it.log(level, text, exn) }
    }
}
