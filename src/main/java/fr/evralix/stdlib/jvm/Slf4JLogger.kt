/*
 * Adapts an SLF4J Logger to BaseLogger: log hands off to BaseLogger's dispatchOnLevel, and each
 * level method forwards text and throwable to the SLF4J call of matching severity, with fine
 * mapped to trace.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel

import org.slf4j.Logger

class Slf4JLogger(private val logger: Logger, private val throwOnAssertionFailed: kotlin.Boolean) : BaseLogger() {

    override fun log(level: LoggingLevel, text: String, exn: kotlin.Throwable?) = dispatchOnLevel(level, text, exn)

    override fun info(text: String, exn: kotlin.Throwable?) = logger.info(text, exn)

    override fun fine(text: String, exn: kotlin.Throwable?) = logger.trace(text, exn)

    override fun debug(text: String, exn: kotlin.Throwable?) = logger.debug(text, exn)

    override fun error(text: String, exn: kotlin.Throwable?) = logger.error(text, exn)

}
