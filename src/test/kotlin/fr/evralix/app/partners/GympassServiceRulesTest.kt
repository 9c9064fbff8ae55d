/*
 * Drives GympassService against a local HttpServer on a free port, whose /events handler records
 * each request's authorization header and body and answers with the status field. The service
 * takes its events address from a system property, so the property is set, using the server's
 * port, before the service is constructed. Each test calls sendEvent once, then checks either the
 * single captured request or what reached assertionHandler.
 */
package fr.evralix.app.partners

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import fr.evralix.app.services.GympassService
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionHandler
import fr.evralix.stdlib.common.jvm.javaLocale
import fr.evralix.stdlib.jvm.HttpClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import java.util.Locale

/** Job 55's sender: one event a request, with the bearer token; an event the receiver refuses is reported. */
class GympassServiceRulesTest {
    /**
     * Status the handler answers with; a test sets it before sending, as 401 makes the receiver
     * refuse the event.
     */
    private var status = 200
    /**
     * Each request's first authorization header, null when absent, paired with its body text,
     * appended from the server's handler thread.
     */
    private val requests = mutableListOf<Pair<String?, String>>()
    /**
     * Port 0 lets the system pick a free port, read back through server.address.port; the -1
     * length sends no response body.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/events") { exchange ->
            requests += exchange.requestHeaders.getFirst("authorization") to exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }
    /**
     * Must follow server, since it needs server's port and property initializers run in order;
     * locale and address are set before construction.
     */
    private val service = run {
        javaLocale = Locale.US // as the application sets it at its start
        System.setProperty("gympass.events.url", "http://127.0.0.1:${server.address.port}/events")
        GympassService(HttpClient(), "tok")
    }

    /**
     * Stops at once after each test, so the port is released.
     */
    @After fun stop() = server.stop(0)

    @Test
    fun anEventIsPostedWithItsFieldsAndTheToken() = runBlocking {
        // A fixed instant, so the expected timestamp can be computed from the same value with
        // rfc3339String.
        service.sendEvent("pat@example.com", "content_view", "gp-7", "u1", Instant(1_760_000_000_000L))
        // single() fails on zero or several requests, which checks one request for each event.
        val (authorization, body) = requests.single()
        assertEquals("Bearer tok", authorization)
        // The body is a JSON array whose only element is the event object.
        val event = (Gson().fromJson(body, List::class.java).single() as Map<*, *>)
        assertEquals(listOf("pat@example.com", "content_view", "gp-7", "u1", Instant(1_760_000_000_000L).rfc3339String),
            listOf(event["email"], event["event_type"], event["gpw_id"], event["user_id"], event["timestamp"]))
    }

    @Test
    fun aRefusedEventIsReported() = runBlocking {
        status = 401
        val reported = mutableListOf<Throwable>()
        // Saved so the finally block restores it even if sendEvent throws; otherwise later code
        // would keep reporting into this list.
        val handler = assertionHandler
        assertionHandler = { _, e -> reported += e }
        try {
            service.sendEvent("pat@example.com", "signout", "gp-7")
        } finally {
            assertionHandler = handler
        }
        // Exactly one report, and its message carries the refused status.
        assertTrue(reported.single().message!!.contains("401"))
    }
}
