/*
 * Posts messages to a Slack URL as JSON. postMarkdown escapes the text into a payload that has
 * both a plain text field and a mrkdwn section block, then hands it to postPayload. postPayload
 * sends the payload over an instrumented HttpURLConnection and logs the reply at debug level.
 */
package fr.evralix.stdlib.jvm.slack

import com.google.firebase.perf.network.FirebasePerfUrlConnection

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.uri.Url

import java.net.HttpURLConnection
import java.net.URL

object Slack {
    @JvmStatic
    fun postMarkdown(url: Url, contents: String) {
        val escaped = contents.replace("\\", "\\\\").replace("\"", "\\\"")
            .replace(Regex("[\\x00-\\x1f]")) { "\\u%04x".format(it.value[0].code) }
        val payload = """
            {
                "text": "$escaped",
                "blocks": [
                    {
                        "type": "section",
                        "text": {
                            "type": "mrkdwn",
                            "text": "$escaped"
                        }
                    }
                ]
            }"""
        postPayload(url, payload)
    }

    fun postPayload(url: Url, payload: String) {
        val url = URL(url.encoded.toString())
        val con = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
        con.requestMethod = "POST"
        con.setRequestProperty("Content-Type", "application/json")
        con.doOutput = true
        try {
        con.outputStream.use { it.write(payload.trimMargin().encodeToByteArray()) }
        // Reading the response code is what actually sends the request
        val responseCode = con.responseCode
        if (logger.isDebugEnabled) {
            // When the server returns an error status, the body is in errorStream; otherwise it is
            // in inputStream.
            logger.log(LoggingLevel.DEBUG, "Slack response: $responseCode ${(con.errorStream ?: con.inputStream).use { it.readBytes().decodeToString() }}", null)
        }
        } finally {
            con.disconnect()
        }
    }
}
