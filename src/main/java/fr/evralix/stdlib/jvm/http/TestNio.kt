/*
 * Manual check that performs one HTTPS GET through a single TcpThread on a one-thread executor and
 * prints the decoded body as UTF-8.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.PrintlnLogger
import fr.evralix.stdlib.jvm.decode
import fr.evralix.stdlib.jvm.tcp.TcpThread
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.uri.Url
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors

object TestNio {
	@JvmStatic
	fun main(args: Array<String>) {
		logger = PrintlnLogger()
		val executor = Executors.newSingleThreadExecutor()
		val client = NioHttpClient(listOf(TcpThread(executor.asCoroutineDispatcher())))
		runBlocking {
			logger.info("BEFORE")
			val response = client.get(Url("https://google.com"))
			println(decode(response.content!!.encoding, response.content!!.encodedBytes).toString(Charsets.UTF_8))
			logger.info("AFTER")
		}
		// The executor's thread is non-daemon, so the JVM cannot exit until it is shut down.
		executor.shutdown()
	}
}
