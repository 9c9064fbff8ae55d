/*
 * Exercises stdlib pieces directly: ISO 8601 duration parsing and arithmetic,
 * PiecewiseLinearFunction evaluation and inversion, the validator builder, Json.parseToAny,
 * HUCHttpClient against a local JDK HttpServer, Array.insert, FirPath2 splitting and UTF-8
 * lead-byte counts. The tests are independent of each other. Only the HTTP test holds a resource,
 * and it stops the server in a finally block.
 */
package fr.evralix.stdlib

import com.sun.net.httpserver.HttpServer
import fr.evralix.stdlib.datatypes.MimeType
import fr.evralix.stdlib.extensions.Chars
import fr.evralix.stdlib.fir.FirPath2
import fr.evralix.stdlib.json.Json
import fr.evralix.stdlib.jvm.http.HUCHttpClient
import fr.evralix.stdlib.network.HttpMethod
import fr.evralix.stdlib.network.HttpRequest
import fr.evralix.stdlib.uri.Url
import fr.evralix.stdlib.structures.PiecewiseLinearFunction
import fr.evralix.stdlib.structures.insert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking

/** The stdlib rules that the app's jobs rest on: durations, the piecewise-linear curves, validators, JSON reading, HTTP responses. */
class StdlibRulesTest {
    @Test
    fun durationsReadIso8601AndShiftInstants() {
        assertEquals(Duration(5, TimeUnit.MINUTE), Duration.ofIso8601("PT5M"))
        // Without the T separator, M means months rather than minutes.
        assertEquals(Duration(5, TimeUnit.MONTH), Duration.ofIso8601("P5M"))
        assertNull(Duration.ofIso8601(""))
        // A string missing the leading P, like the empty one above, gives null rather than
        // throwing.
        assertNull(Duration.ofIso8601("5M"))
        assertEquals(3_600_000L, 1.hours.asMillis)
        // Two hours is 7,200,000 ms, so 1,700,000,000,000 + 7,200,000 = 1,700,007,200,000.
        assertEquals(Instant(1_700_007_200_000L), Instant(1_700_000_000_000L) + 2.hours.asMillis)
        assertTrue(Duration(90, TimeUnit.MINUTE) > 1.hours)
    }

    /**
     * Each value is written to ISO 8601 and read back, and must equal the starting duration in
     * milliseconds.
     */
    @Test
    fun millisecondDurationsKeepTheirValueThroughIso8601() {
        // A day and a millisecond, and a negative duration, read back as written
        for (ms in listOf(86_400_001L, -1500L)) assertEquals(Duration(ms, TimeUnit.MILLISECOND), Duration.ofIso8601(Duration(ms, TimeUnit.MILLISECOND).iso8601))
    }

    @Test
    fun piecewiseLinearCurvesInterpolateAndExtend() {
        // The first two arguments are the slopes used before the first point and after the last
        // one.
        val curve = PiecewiseLinearFunction(1.0, 2.0, listOf(DPoint(0.0, 0.0), DPoint(10.0, 100.0), DPoint(20.0, 100.0)))
        assertEquals(50.0, curve[5.0], 1e-9)
        assertEquals(-1.0, curve[-1.0], 1e-9)   // before the first point: the past slope
        // After the last point the curve grows by the future slope: 100 + 2 x (22 - 20) = 104.
        assertEquals(104.0, curve[22.0], 1e-9) // after the last point: the future slope
        // The flat part from 10 to 20 stays at 100, so the value 50 is met only once, at x = 5.
        assertEquals(listOf(5.0), curve.getXesFor(50.0))
        assertEquals(listOf(-3.0), curve.getXesFor(-3.0)) // only on the past slope
        assertEquals(listOf(22.0), curve.getXesFor(104.0)) // only on the future slope
    }

    @Test
    fun validatorsCollectTheirErrors() {
        val age = validator("not a number", String::toInt) { minValue(12); maxValue(99) { "at most $it" } }
        assertEquals(42, age("42").valueOrNull)
        // A non-number gives the parse message as its first two errors.
        assertEquals(listOf("not a number", "not a number"), age("x").errors.take(2))
        // Past the maximum, only the custom message of maxValue is reported, with the bound filled
        // in.
        assertEquals(listOf("at most 99"), age("120").errors)
        val email = validator("bad e-mail") { validateEmail() }
        assertTrue(email("a@b.co").isValid)
        assertFalse(email("@b.co").isValid)
        // Missing the @, like missing the local part above, makes the address invalid.
        assertFalse(email("ab.co").isValid)
    }

    @Test
    fun jsonReadsAsTheSchemaCodeExpects() {
        val parsed = Json.parseToAny("""{"a":[1,2.5,true,null,"x"],"b":{"c":"\u00e9"}}""", CharArray(16)) as Map<*, *>
        // Whole numbers come back as Long and fractional ones as Double.
        assertEquals(listOf(1L, 2.5, true, null, "x"), parsed["a"])
        assertEquals(mapOf("c" to "é"), parsed["b"])
    }

    @Test
    fun jsonReadsAnIntegerPastALongAsADouble() {
        // The value 12345678901234567890 is beyond Long.MAX_VALUE (about 9.22e18), so it is read
        // as a Double.
        assertEquals(listOf(1.2345678901234567E19), Json.parseToAny("[12345678901234567890]", CharArray(16)))
    }

    @Test
    fun httpClientReadsABodySentWithNoContentType() {
        // Port 0 lets the system pick a free port, which is then read from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { out -> out.write("hi".toByteArray()) } }
            start()
        }
        try {
            val content = runBlocking { HUCHttpClient().sendAndReceive(HttpRequest(HttpMethod.GET, Url("http://127.0.0.1:${server.address.port}/"))) }.content!!
            assertEquals("hi", content.encodedBytes.decodeToString())
            // The response sets no Content-Type, so the client falls back to MimeType.octetStream.
            assertEquals(MimeType.octetStream, content.contentType)
        } finally { server.stop(0) }
    }

    @Test
    fun insertKeepsTheArrayType() {
        // The explicit Array<String> type checks that insert returns a typed array. Inserting at
        // index 1 shifts "b" one place right.
        val words: Array<String> = arrayOf("a", "b").insert(1, "x")
        assertEquals("a x b", words.joinToString(" "))
    }

    @Test
    fun firPathsSplitAnAppendedStringIntoSteps() {
        // The slash inside the appended string starts a new step.
        assertEquals(listOf("users", "u1", "goals"), (FirPath2("users") / "u1/goals").steps)
    }

    @Test
    fun utf8LeadBytesGiveTheirContinuationByteCount() {
        // An ASCII byte needs no continuation bytes. The leads C3, E2 and F0 start two-, three-
        // and four-byte sequences, so they need 1, 2 and 3.
        assertEquals(listOf(0, 1, 2, 3), listOf(0x41, 0xC3, 0xE2, 0xF0).map(Chars::utf8ByteCount))
    }
}
