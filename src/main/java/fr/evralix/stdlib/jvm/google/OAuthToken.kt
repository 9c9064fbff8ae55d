/*
 * Wraps a token string; url appends access_token=token, joining with & if raw already contains
 * '?', otherwise with ?.
 */
package fr.evralix.stdlib.jvm.google

import java.net.MalformedURLException
import java.net.URL

data class OAuthToken(val asString: String) {
    @Throws(MalformedURLException::class)
    fun url(raw: String): URL = URL(raw + (if ('?' in raw) '&' else '?') + "access_token=$asString")
}
