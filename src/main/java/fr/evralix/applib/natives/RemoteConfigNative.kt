/*
 * Remote configuration access: fetch suspends with an interval, activate returns a Boolean, and
 * all exposes values as a string map.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant

interface RemoteConfigNative {
    val all: Map<String, String>
    suspend fun fetch(fetchInterval: Duration)
    suspend fun activate(): Boolean
    val lastSuccessfulFetchTime: Instant
}
