/*
 * Runs one worker thread that takes messages from a blocking queue and passes each to
 * handleMessage in arrival order. put blocks while the queue is full. close enqueues a private
 * sentinel and joins, so messages queued before it are handled first.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.Logger
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error

import java.io.Closeable
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue

abstract class ActorThread<T: Any>(
	name: String,
	private val queue: BlockingQueue<Any> = ArrayBlockingQueue(1000),
	private val logger: Logger = fr.evralix.stdlib.logger
): Thread(name), Closeable {
	// Sentinel put in the queue to stop the thread
	private val poisonPill = Any()

	fun put(msg: T) {
		queue.put(msg)
	}

	override fun close() {
		queue.put(poisonPill)
		join()
	}

	override fun run() {
		while (true) {
			val o = queue.take()
			if (o === poisonPill) {
				logger.debug { "Poison pill received. Closing down" }
				return
			} else try {
				@Suppress("UNCHECKED_CAST")
				handleMessage(o as T)
			} catch (e: Exception) {
				@Suppress("UNCHECKED_CAST")
				onException(o as T, e)
			}
		}
	}

	protected open fun onException(msg: T, e: Throwable) {
		logger.error(e) { "Error while handling message $msg" }
	}

	protected abstract fun handleMessage(msg: T)
}
