/*
 * Accepts TCP connections on its own thread and hands each channel to a worker picked round-robin,
 * along with the connection handler. The TLS factory wraps that handler with pooled cipher buffers
 * and a per-connection engine. Call start first; close interrupts the accept thread and returns
 * closeJob, which completes once accepting stops.
 */
package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.jvm.ssl.SSLEngineFactory
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.structures.Pool

import java.net.InetSocketAddress
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ServerSocketChannel
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import javax.net.ssl.SSLEngine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Makes a [ServerSocketChannel] that accepts connections on [port]. Upon receiving a connection,
 * creates (by round-robin) a session with one of the [workers].
 */
class TcpServer(
  private val port:Int,
  private val workers:List<TcpThread>,
  private val connectionHandler:suspend CoroutineScope.(Transport) -> Unit
) {
  /**
   * Completes normally on interrupt, or exceptionally with any other error that ends the accept
   * loop.
   */
  val closeJob = Job()

  companion object {
    /**
     * Wraps each accepted connection in an [SSLTransport] backed by two buffers taken from [cipherBufPool],
     * which are released once [connectionHandler] returns.
     */
    fun tlsServer(port:Int, workers:List<TcpThread>, sslEngineFactory:AtomicReference<SSLEngineFactory>,
                  cipherBufPool:Pool<Region> = SimpleRegionPool(16921).also { it.name = "cipherBufPool" },
                  taskDispatcher:CoroutineDispatcher = Dispatchers.IO,
                  connectionHandler:suspend CoroutineScope.(Transport, SSLEngine) -> Unit) =
      TcpServer(port, workers) { tcpTransport ->
        val cipherBufA = cipherBufPool.take()
        try {
          val cipherBufB = cipherBufPool.take()
          // Nested try blocks ensure the first buffer is still released if the second take or the
          // handler throws.
          try {
            // Reads the factory at connection time, so replacing it affects only later
            // connections.
            val sslEngine = sslEngineFactory.get()!!.createEngine()
            connectionHandler(SSLTransport(tcpTransport, sslEngine, cipherBufA, cipherBufB, taskDispatcher), sslEngine)
          } finally { cipherBufPool.release(cipherBufB) }
        } finally { cipherBufPool.release(cipherBufA) }
      }
  }

  private val connectionCounter = AtomicInteger(0)
  private val thread = object:Thread("TCP Accept $port") {
    override fun run() {
      try {
        ServerSocketChannel.open().also { it.socket().bind(InetSocketAddress(port)) }.run {
          while (true) {
            val connection = accept()
            connection.configureBlocking(false)
            val txID = connectionCounter.getAndIncrement()
            // With 3 workers, connections 0, 1, 2, 3 go to workers 0, 1, 2, 0.
            workers[txID % workers.size].registerServerSession(txID, connection, connectionHandler)
          }
        }
      }
      catch (e:ClosedByInterruptException) {
        // Interrupting the thread while accept blocks closes the channel and raises this
        // exception, treated as a normal shutdown.
        logger.debug("Accept thread was interrupted")
        closeJob.complete()
      }
      catch (e:Exception) {
        closeJob.completeExceptionally(e)
      }
    }
  }

  fun close(): Job {
    thread.interrupt()
    return closeJob
  }
  fun start():TcpServer {
    thread.start()
    return this
  }
}
