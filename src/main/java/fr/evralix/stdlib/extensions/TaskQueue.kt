package fr.evralix.stdlib.extensions

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TaskQueue(scope: CoroutineScope, name: String = "taskqueue") {
    private val queue = MutableSharedFlow<() -> Unit>(1000, 1000, BufferOverflow.DROP_LATEST)
    init {
        // A throwing task is logged and skipped, so collection continues and later tasks still
        // run.
        scope.launch { queue.collect { try { it() } catch (e: Throwable) { if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "[#TASKQUEUE] $name", e) } } }
    }
    fun post(task: () -> Unit) {
        // When the buffer is full the new task is dropped without notice.
        queue.tryEmit(task)
    }
}
