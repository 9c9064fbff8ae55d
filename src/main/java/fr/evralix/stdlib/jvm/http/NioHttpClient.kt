/*
 * Sends HTTP requests over TCP connections, wrapping them in TLS for any scheme other than plain
 * http. Each call picks a TcpThread in round-robin order and runs on its dispatcher. It opens a
 * transport there and borrows a buffer region from httpPool, plus a read and a write buffer from
 * sslPool for TLS. It then runs the caller's block on an HttpOutgoingConnection. Every borrowed
 * buffer is released and the transport is closed when the block returns or throws.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.jvm.ssl.SSLEngineFactory
import fr.evralix.stdlib.jvm.tcp.SSLTransport
import fr.evralix.stdlib.jvm.tcp.SimpleRegionPool
import fr.evralix.stdlib.jvm.tcp.TcpThread
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.network.HttpClient
import fr.evralix.stdlib.network.HttpRequest
import fr.evralix.stdlib.network.HttpResponse
import fr.evralix.stdlib.structures.Pool
import fr.evralix.stdlib.uri.FullUrlPrefix
import fr.evralix.stdlib.uri.Scheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class NioHttpClient(
	val threads: List<TcpThread>,
	val httpPool: Pool<Region> = SimpleRegionPool(33832),
	val sslPool: Pool<Region> = SimpleRegionPool(16921),
	private val sslEngineFactory: SSLEngineFactory = SSLEngineFactory.forClient(),
) : HttpClient {
	init {
		// A server-mode factory makes construction fail with IllegalStateException.
		check(sslEngineFactory.isClient)
	}

	private val requestCount = AtomicInteger()

	override suspend fun sendAndReceive(req: HttpRequest): HttpResponse =
		connect(req.url.getFullPrefix()!!) {
			it.send(req)
			it.receiveResponse()
		}

	suspend fun <T> connect(url: FullUrlPrefix, f: suspend (HttpOutgoingConnection) -> T): T {
		// floorMod keeps the index non-negative even after the counter wraps past Int.MAX_VALUE;
		// with 3 threads, counts 0, 1, 2, 3 pick threads 0, 1, 2, 0.
		val thread = threads[Math.floorMod(requestCount.getAndIncrement(), threads.size)]
		return withContext(thread.dispatcher) {
			thread.connectToServer(InetSocketAddress(url.host!!.string, url.portOrDefault!!)).use { transport ->
				val region = httpPool.take()
				try {
					if (url.scheme == Scheme.http)
						f(HttpOutgoingConnection(httpPool, region, transport))
					else {
						val readBuffer = sslPool.take()
						try {
							// Taken inside the outer try, so readBuffer is still released if this
							// take throws.
							val writeBuffer = sslPool.take()
							try {
								// With the peer host and port, the engine sends SNI and can check the certificate.
								val sslEngine = sslEngineFactory.createEngine(url.host!!.string, url.portOrDefault!!)
								val sslTransport = SSLTransport(transport, sslEngine, readBuffer, writeBuffer, Dispatchers.IO)
								f(HttpOutgoingConnection(httpPool, region, sslTransport))
							} finally {
								sslPool.release(writeBuffer)
							}
						} finally {
							sslPool.release(readBuffer)
						}
					}
				} finally {
					httpPool.release(region)
				}
			}
		}
	}
}
