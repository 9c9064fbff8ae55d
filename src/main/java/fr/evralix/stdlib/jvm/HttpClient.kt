package fr.evralix.stdlib.jvm

import com.google.gson.Gson
import fr.evralix.stdlib.error
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/** The app's client for JSON posts (analytics partners, Slack), on OkHttp. */
class HttpClient(private val ok: OkHttpClient = OkHttpClient()) {
    private val gson = Gson()

    private fun jsonPost(url: HttpUrl, body: Any?, headers: Map<String, String>): Call = ok.newCall(
        Request.Builder().url(url)
            .apply { headers.forEach { (name, value) -> header(name, value) } }
            .post(gson.toJson(body).toRequestBody(JSON))
            .build()
    )

    /**
     * Posts [body] written as JSON and gives the response, its body already closed: callers read
     * its code only.
     */
    suspend fun postJson(url: HttpUrl, body: Any?, headers: Map<String, String> = emptyMap()): Response = withContext(Dispatchers.IO) {
        jsonPost(url, body, headers).execute().also { it.close() }
    }

    /** Posts [body] written as JSON without waiting; a failure is logged. */
    fun postJsonAsync(url: HttpUrl, body: Any?, headers: Map<String, String> = emptyMap()) {
        jsonPost(url, body, headers).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = logger.error("POST $url failed", e)
            override fun onResponse(call: Call, response: Response) = response.use {
                if (!it.isSuccessful) logger.error("POST $url rejected with status ${it.code}")
            }
        })
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
