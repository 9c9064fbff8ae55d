/*
 * Sends HTTP requests; get and post only build a request from the given method, URL, content and
 * headers and pass it to sendAndReceive.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.uri.Url

interface HttpClient {
    suspend fun get(url: Url, headers: Map<String, String> = emptyMap()): HttpResponse =
            sendAndReceive(HttpRequest(HttpMethod.GET, url, headers = headers))

    suspend fun post(url: Url, content: HttpContent? = null, headers: Map<String, String> = emptyMap()): HttpResponse =
            sendAndReceive(HttpRequest(HttpMethod.POST, url, content, headers))

    suspend fun sendAndReceive(req: HttpRequest): HttpResponse
}
