/*
 * Gets a token for the email and realtime-database scopes from a service-account key file and
 * wraps it as OAuthToken.
 */
package fr.evralix.stdlib.jvm.google

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import java.io.File

fun getGoogleOAuthToken(serviceAccountKeyFile: File): OAuthToken {
    val googleCredential = GoogleCredential.fromStream(serviceAccountKeyFile.inputStream()).createScoped(listOf(
        "https://www.googleapis.com/auth/firebase.database",
        "https://www.googleapis.com/auth/userinfo.email",
    ))
    // Requests a new token on every call rather than only when one is missing or expired.
    googleCredential.refreshToken()
    return OAuthToken(googleCredential.accessToken)
}
