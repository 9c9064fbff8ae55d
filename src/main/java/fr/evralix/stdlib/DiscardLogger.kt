/*
 * Logger that drops every message and reports no minimum level; setting one does nothing.
 */
package fr.evralix.stdlib

object DiscardLogger: GenericLogger() {
    override var minLevel: LoggingLevel?
        get() = null
        set(_) {}

    override fun log(level: LoggingLevel, text: String, exn: Throwable?) = Unit
}
