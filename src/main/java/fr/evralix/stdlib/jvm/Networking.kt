/*
 * Performs a blocking HTTP call that optionally sends a body. It rejects responses outside
 * 200..299 with IllegalStateException and reads the whole body, gunzipped when marked gzip, into a
 * byte array while printing progress to stdout.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.uri.Url

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

fun Url.toJavaURL(): URL = URL(encoded.string)

fun restCall(url: URL, method: String = "GET", headers: Map<String, String>? = null, inputStream: InputStream? = null, inputBody: String? = null): ByteArray {
	val connection = url.openConnection() as HttpURLConnection
	connection.requestMethod = method
	connection.setRequestProperty("Accept-Encoding", "gzip")
	headers?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
	(inputStream ?: inputBody?.toByteArray()?.inputStream())?.let { i ->
		connection.doOutput = true
		i.copyTo(connection.outputStream)
		connection.outputStream.close()
	}
	check(connection.responseCode in 200..299) { "Response code ${connection.responseCode} message: ${connection.responseMessage}" }

	// Content-Length only presizes the output and drives the percentage. With gzip it counts
	// compressed bytes, so the size check below skips gzip responses.
	val size = connection.getHeaderField("Content-Length")?.toIntOrNull()
	return readBytes(size, if (connection.getHeaderField("Content-Encoding") == "gzip") GZIPInputStream(connection.inputStream)
	else connection.inputStream)
		.also {
			if (size != null && size != it.size && connection.getHeaderField("Content-Encoding") != "gzip") throw Exception("WARNING ! Content-Length($size) does not match response body size(${it.size})")
		}.also {
			connection.inputStream.close()
		}
}

// Reads the whole stream, printing a dot per 10K chunk and a summary every 50 chunks
private fun readBytes(size: Int?, input: InputStream): ByteArray {
	val s = ByteArrayOutputStream(size?: 0)
	val buffer = ByteArray(10*1024)
	while (true) {
		// The 10 KiB buffer is filled completely before being written, since read may return fewer
		// bytes. At end of stream the partial tail is flushed.
		var offset = 0
		var i = 0
		while (true) {
			val count = input.read(buffer, offset, buffer.size - offset)
			if (count < 0) {
				println()
				s.write(buffer, 0, offset)
				return s.toByteArray()
			}
			offset += count
			if (offset == buffer.size) {
				s.write(buffer)
				print(".")
				i += 1
				// After 50 full buffers a summary line is printed and the counters restart. For
				// example, 512000 bytes read with a Content-Length of 1024000 prints "500K 50%".
				if (i == 50) {
					print("   ${s.size() / 1024}K ${size?.let { (s.size()*100L/it).toString() } ?: "?"}%\n")
					break
				}
				offset = 0
			}
		}
	}
}
