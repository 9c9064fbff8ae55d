/*
 * Fetches an app package's in-app products from the Android Publisher API and parses the JSON
 * reply into a string-keyed map.
 */
package fr.evralix.stdlib.jvm.google

import fr.evralix.stdlib.json.Json
import fr.evralix.stdlib.jvm.restCall

class Play(val token: OAuthToken) {
    private val urlRoot = "https://www.googleapis.com/androidpublisher/v2/applications"

    fun getInAppProducts(pkg: String): Map<String, Any?> =
        Json.parseToAny(restCall(token.url("$urlRoot/$pkg/inappproducts")), CharArray(10000)) as Map<String, Any?>
}
