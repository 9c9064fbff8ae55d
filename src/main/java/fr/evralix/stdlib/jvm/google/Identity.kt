/*
 * Reads Google credentials from a JSON key file and closes the stream once parsed.
 */
package fr.evralix.stdlib.jvm.google

import com.google.auth.oauth2.GoogleCredentials
import java.io.File
import kotlin.io.use

fun loadGoogleCredentials(jsonKeyFile: File): GoogleCredentials =
    jsonKeyFile.inputStream().use { GoogleCredentials.fromStream(it) }
