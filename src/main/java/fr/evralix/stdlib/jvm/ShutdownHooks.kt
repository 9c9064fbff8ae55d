/*
 * Runs registered shutdown hooks when a process signal arrives, then exits with status 0.
 * Constructing the class installs the handler, and the add overloads append to a shared list that
 * is only read when the signal fires. Hooks run one at a time inside runBlocking, in ascending
 * priority order.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import java.io.Closeable
import kotlin.coroutines.coroutineContext
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import sun.misc.Signal

class ShutdownHooks(signal: String = "INT") {
    @JvmField val list = mutableListOf<ShutdownHook>()

    init {
        Signal.handle(Signal(signal)) {
            if (logger.isInfoEnabled) logger.log(LoggingLevel.INFO, "SIGINT received, starting shutdown", null)
            runBlocking {
                // sortedBy is stable, so hooks with equal priority keep insertion order;
                // priorities 1.0, -1.0, 0.0 run as -1.0, 0.0, 1.0.
                list.sortedBy { it.priority }.forEach { hook ->
                    if (logger.isInfoEnabled) logger.log(LoggingLevel.INFO, "Shutting down ${hook.name}...", null)
                    try {
                        hook.run()
                        if (logger.isInfoEnabled) logger.log(LoggingLevel.INFO, "OK !", null)
                    }
                    catch (e: Throwable) {
                        if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Shutdown ${hook.name} failed !", e)
                    }
                }
            }
            if (logger.isInfoEnabled) logger.log(LoggingLevel.INFO, "Finished shutdown", null)
            exitProcess(0)
        }
    }

    fun <C: Closeable> add(closeable: C, priority: Double = 0.0, name: String = closeable.toString()): C {
        add(name, priority) {
            // Close on the IO dispatcher and wait for it to finish
            withContext(coroutineContext) {
                launch(Dispatchers.IO) { closeable.close() }
            }
        }
        // Returning the argument lets callers register and keep a resource in one expression.
        return closeable
    }
    fun add(name: String, priority: Double = 0.0, run: suspend () -> Unit) {
        list.add(ShutdownHook(name, priority, run))
    }
}
