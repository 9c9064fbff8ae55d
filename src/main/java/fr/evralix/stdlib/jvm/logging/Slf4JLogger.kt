/*
 * Adapts an SLF4J logger to BaseLogger by forwarding each level method's text and throwable to an
 * SLF4J call, while generic log calls go through the inherited dispatchOnLevel.
 */
package fr.evralix.stdlib.jvm.logging

import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel

class Slf4JLogger(private val logger: org.slf4j.Logger, private val throwOnAssertionFailed: Boolean) : BaseLogger() {
    override fun log(level: LoggingLevel, text: String, exn: Throwable?) = dispatchOnLevel(level, text, exn)
    override fun info(text: String, exn: Throwable?) = logger.info(text, exn)
    /**
     * fine has no SLF4J counterpart, so it maps to trace.
     */
    override fun fine(text: String, exn: Throwable?) = logger.trace(text, exn)
    override fun debug(text: String, exn: Throwable?) = logger.debug(text, exn)
    override fun error(text: String, exn: Throwable?) = logger.error(text, exn)
}
