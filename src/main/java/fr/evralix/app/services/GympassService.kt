package fr.evralix.app.services

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.jvm.HttpClient
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl

public class GympassService(private val http: HttpClient, authToken: String) {
    /** The events address: the setting gympass.events.url where given (runs and tests point it at this machine), else Gympass's. */
    private val url = (System.getProperty("gympass.events.url") ?: "https://api.wellness.gympass.com/events").toHttpUrl()
    /**
     * Built once, so every request carries the token as a Bearer authorization header.
     */
    private val headers = mapOf("authorization" to "Bearer $authToken")

    public suspend fun sendEvent(email: String, type: String, gpwId: String, userId: String? = null, timestamp: Instant = Instant.now()) {
        // Moves the HTTP call onto the IO dispatcher, off the caller's context.
        withContext(Dispatchers.IO) {

            // Body is a one-element array holding a single event; user_id may be null.
            val json = listOf(mapOf(
                "email" to email,
                "event_type" to type,
                "timestamp" to timestamp.rfc3339String,
                "gpw_id" to gpwId,
                "user_id" to userId
            ))
            // Only header names are logged so the bearer token stays out of the logs
            logger.debug {
                "[#GYMPASS] Sending Gympass event to $url ${headers.keys} $json"
            }

            val res = http.postJson(url, body = json, headers = headers)

            if (!res.isSuccessful) {
                // The message includes the status code and payload; no retry is attempted.
                assertionFailed(GympassException("[#GYMPASS] Error sending a GymPass event ${res.code}: $json"))
            }

        }
    }
}
