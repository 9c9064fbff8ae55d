package fr.evralix.app.partners

import com.google.firebase.database.FirebaseDatabase
import com.sun.net.httpserver.HttpServer
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.appflow.KwitAppFlow
import fr.evralix.model.firebase.UserFS
import fr.evralix.stdlib.firebase.div
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Job 55: a Gympass member's sign-in, content view and sign-out reach the events address (a receiver on this machine) and are recorded. */
@RunWith(RobolectricTestRunner::class)
class GympassEventsTest {
    @Test
    fun signInContentViewAndSignOutAreSentAndRecorded() {
        val received = CopyOnWriteArrayList<JSONObject>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/events") { exchange ->
                received += JSONArray(exchange.requestBody.readBytes().decodeToString()).getJSONObject(0)
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        System.setProperty("gympass.events.url", "http://127.0.0.1:${server.address.port}/events")
        try {
            val (_, model) = launchSignedUp { user ->
                user.userRef[UserFS.gympass / UserFS.GympassFS.gpwId] = "gp-7"
                user.userRef[UserFS.gympass / UserFS.GympassFS.active] = true
                KwitCache.current.didJustSignIn = true // as the sign-in screen sets it
            }
            val types = { received.map { it.getString("event_type") } }
            runUntil { types().containsAll(listOf("signin", "content_view")) }
            val event = received.first { it.getString("event_type") == "content_view" }
            assertEquals(listOf("pat@example.com", "gp-7", model.userId), listOf(event.getString("email"), event.getString("gpw_id"), event.getString("user_id")))

            // Each event sent is recorded under the user.
            val recorded = FirebaseDatabase.getInstance().reference.child("gympass/events/${model.userId}")
            runUntil { "content_view" in (recorded.get().result.value as? Map<*, *>).orEmpty().values }

            // Offline, RevenueCat's log-out fails and the app's log-out passes that on; the event is sent before.
            runCatching { onMain { UiUserSession.current!!.let { KwitAppFlow(it.deps).logout(it, null) } } }
            runUntil { "signout" in types() }
        } finally {
            server.stop(0)
        }
    }
}
