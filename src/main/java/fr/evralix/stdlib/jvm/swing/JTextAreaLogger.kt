/*
 * Appends log messages as lines to a Swing text area, prefixing non-INFO levels with their name
 * and printing any exception's stack trace through a writer built on the same area.
 */
package fr.evralix.stdlib.jvm.swing

import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel

import java.io.PrintWriter

import javax.swing.JTextArea

class JTextAreaLogger(private val textArea: JTextArea) : BaseLogger() {
    override fun log(level: LoggingLevel, text: String, exn: Throwable?) {
        textArea.append("${if (level==LoggingLevel.INFO) "" else "$level: "}$text\n")
        exn?.printStackTrace(PrintWriter(JTextAreaWriter(textArea)))
    }
}
