/*
 * Collects analytics events as JSON objects and posts them in batches as JSON arrays. enqueueEvent
 * serializes each payload with its timestamp and pushes the bytes onto a bounded channel, the only
 * state shared with run. Events are sent only while run is running: it waits for an event, holds
 * for batchingDelay, drains more events, then posts the batch until a request gets a response.
 */
package fr.evralix.app.services

import fr.evralix.model.appevents.AppEventPayload
import fr.evralix.model.routing.AppRoutes
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.EpochClock
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.min
import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.json.JsonToStreamHandler
import fr.evralix.stdlib.network.HttpClient
import fr.evralix.stdlib.network.HttpContent
import fr.evralix.stdlib.uri.UrlPrefix

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.channels.Channel

/**
 * Batches together analytics events from all over the app and delivers them to the analytics server in batches,
 * waiting [batchingDelay] after the first event of each batch.
 */
class AnalyticsUploadService(
    val analyticsId: Long,
    private val batchingDelay: Duration,
    private val retryDelay: Duration,
    analyticsHost: UrlPrefix,
    private val httpClient: HttpClient,
    private val clock: EpochClock,
    private val maxEventSendInOneMessage: Int = 100
) {
    private val url = analyticsHost / AppRoutes.analyticsEventRoute.relRef(analyticsId)
    private val events = Channel<ByteArray>(capacity = 1000)

    /**
     * Wraps the payload's fields in braces so each queued entry is a complete JSON object.
     */
    fun enqueueEvent(payload: AppEventPayload, time: Long = clock.nowEpoch())  {
        val b = ByteArrayOutputStream(1000)
        b.write('{'.code)
        payload.appendJson(JsonToStreamHandler(b), time)
        b.write('}'.code)
        val bs = b.toByteArray()
        logger.debug("Enqueueing event ${bs.toString(Charsets.UTF_8)}")
        // If the 1000-slot channel is full, offer returns false and the event is dropped.
        events.offer(bs)
    }

    suspend fun run() {
        val out = ByteArrayOutputStream()
        val packetContents = ArrayList<ByteArray>()
        while (true) {
            packetContents.clear()
            out.reset()
            // Suspends until an event arrives, so an empty queue never produces an empty array.
            packetContents.add(events.receive())
            delay(batchingDelay)
            // Stops at the limit or when the channel is empty: with the default of 100 and 250
            // events waiting, this post carries 100 and the rest go into later batches.
            while (packetContents.size < maxEventSendInOneMessage) packetContents.add(events.poll() ?: break)
            out.write('['.code)
            out.write(packetContents[0])
            for (i in 1..<packetContents.size) {
                out.write(','.code)
                out.write(packetContents[i])
            }
            out.write(']'.code)
            val packetContent = out.toByteArray()
            val taskName = "post ${packetContents.size} analytics events"
            // With a retryDelay of 10 seconds, the waits are 10s, 15s, 22.5s and so on up to the
            // cap, restarting for each batch.
            var delay = retryDelay
            val taskStartTime = Instant.nowEpoch()
            while (true) {
                val r = try {
                    val r = httpClient.post(url, HttpContent(packetContent, contentType = ContentType.jsonUtf8))
                    val taskEndTime = Instant.nowEpoch()
                    logger.debug("Finished task '${taskName}' successfully (${taskEndTime - taskStartTime}ms)")
                    r
                } catch (e: Exception) {
                    logger.debug("Retryable '${taskName}' failed, retrying in ${delay}", e)
                    delay(delay)
                    // simple incremental backoff, capped at one hour
                    delay = min(1.hours, delay * 1.5f)
                    continue
                }
                // A non-success status is logged but not retried, so the batch is dropped.
                if (!r.status.isSuccess()) logger.assertionFailed("Request to ${url} rejected with status ${r.status}")
                break
            }

        }
    }


}
