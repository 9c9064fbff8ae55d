/*
 * Topic subscription as suspend calls, plus fire-and-forget wrappers.
 */
package fr.evralix.applib.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface PushNotificationService {
    suspend fun subscribe(topic: String)
    suspend fun unsubscribe(topic: String)
    /**
     * Each call builds its own IO scope, so the caller never waits and nothing cancels it.
     */
    fun subscribeAsync(topic: String) { CoroutineScope(Dispatchers.IO).launch { subscribe(topic) } }
    fun unsubscribeAsync(topic: String) { CoroutineScope(Dispatchers.IO).launch { unsubscribe(topic) } }
}
