/*
 * A suspending call that opens a Websocket to a given remote Url.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.uri.Url

interface WebsocketRawClient {
    suspend fun open(remote: Url): Websocket
}
