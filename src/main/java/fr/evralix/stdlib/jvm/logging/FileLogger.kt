/*
 * Appends log entries to a file asynchronously, one coroutine per call on the given dispatcher.
 * The stream is opened in append mode and is shared by all of those coroutines.
 */
package fr.evralix.stdlib.jvm.logging

import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.utf8Bytes
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FileLogger(val file: File, dispatcher: CoroutineDispatcher) : BaseLogger() {
	private val os = FileOutputStream(file, true)
	private val scope = CoroutineScope(dispatcher)

	override fun log(level: LoggingLevel, text: String, exn: Throwable?) {
		scope.launch {
			// Locking the shared stream keeps one entry's message, newline and stack trace from
			// interleaving with another.
			synchronized(os) {
				os.write(logString(text, exn, level).utf8Bytes)
				os.write('\n'.code)
				exn?.also { os.write(it.stackTraceToString().utf8Bytes) }
				os.flush()
			}
		}
	}
}
