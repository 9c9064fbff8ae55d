/*
 * Turns a service-account JSON key into an access token scoped for email and the realtime
 * database; main prints it for one fixed key path.
 */
package fr.evralix.stdlib.jvm.google

import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials
import java.io.File
import kotlin.io.use

object GetToken {
    fun getAccessToken(credentialsJson: File): AccessToken {
        val googleCredentials =
            credentialsJson.inputStream().use { serviceAccountStream -> GoogleCredentials.fromStream(serviceAccountStream) }
                .createScoped(
                    "https://www.googleapis.com/auth/userinfo.email",
                    "https://www.googleapis.com/auth/firebase.database",
                )
        // A freshly loaded credential holds no token, so without this refresh accessToken would be
        // null.
        googleCredentials.refreshIfExpired()

        return googleCredentials.accessToken
    }

    @JvmStatic fun main(vararg args: String) {
        println(getAccessToken(File("acme-backend/devops/keys-prod/acme-firebase-adminsdk-prod.json")).tokenValue)
    }
}
